/*
 * Shows one user record from the local database and lets it be edited: nickname, birthday, sex and
 * avatar, plus deletion for accounts that are not the main one. initData reads the intent extras
 * and the stored app user id and token, initStyle loads mUser by sub-user id, and the show*
 * helpers draw its fields. Each editor writes into mUser first, then updateUser posts the whole
 * record to the server and saves it through DBHelper only on code 200. Avatar changes go from
 * gallery or camera, through a crop and an OSS upload, to an HTTP_DATA handler message that
 * redraws and syncs. Deletion goes through a confirm dialog, the server, the database and a local
 * broadcast.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.views.SetBirthPopupWindow;
import com.normevik.elink.views.SetSexPopupWindow;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.DeleteSubUserBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;

public class UserDataActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Message code that the upload callback sends to mHandler; uiHandlerMessage matches on it to
     * redraw the avatar and push the new photo to the server.
     */
    private final int HTTP_DATA = 6;
    private LoadingIosDialogFragment mDialogFragment;
    private SubUserHttpUtils mSubUserHttpUtils;
    /**
     * These defaults hold only until initData copies in the loaded user's values; birthday is also
     * the date the birthday popup opens on.
     */
    private int sex = 0;
    private String nickname = "u123456";
    private String birthday = "1992-06-15";
    /**
     * Sub-user id from the "subUserId" extra; it is -1 when the extra is absent, and 0 makes
     * initStyle skip the database lookup.
     */
    private long mSubUserId = 0L;
    private int userFlag = 0;//0:子账号、访客  1.主账号
    /**
     * Record that every editor changes in place; it is null until initStyle finds it, and while it
     * is null onClick ignores taps and initData draws nothing.
     */
    private User mUser = null;
    private HintDataDialog mHintDataDialog;

    //头像
    private RoundBgTextView mImgAvatar;
    //用户id
    private TextView mTvUserId;
    //昵称
    private MyTextHintImage mLayoutCompatName;
    //生日
    private MyTextHintImage mLayoutCompatBirthday;
    //性别
    private MyTextHintImage mLayoutCompatSex;

    //修改昵称
    private MoveDataDialog moveDataDialog;

    /**
     * token and appUserId are read from SP in initData; updateUser and deleteUser send nothing
     * while the id is 0 or the token is null or empty.
     */
    private String token;
    //用户ID
    private long appUserId;

    /**
     * Sets the inherited status bar colour field to the main colour.
     */
    public UserDataActivity() {
        mStatusBarColor = R.color.colorMain;
    }

    /**
     * Handles the HTTP_DATA message posted after a successful avatar upload: it stamps the current
     * time into GlideShowImgUtil.key, redraws the avatar from mUser, then posts the record with
     * its new photo without a loading dialog.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case HTTP_DATA:
                GlideShowImgUtil.key =System.currentTimeMillis();
                showAvatar();
                updateUser(mUser,false);
                break;
        }
    }

    @Override
    protected void initListener() {
        mImgAvatar.setOnClickListener(this);
        mLayoutCompatName.setOnClickListener(this);
        mLayoutCompatBirthday.setOnClickListener(this);
        mLayoutCompatSex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a user record there is nothing to edit.
        if (mUser == null) {
            return;
        }
        // Each row's view id picks its editor; the avatar image opens the photo source dialog.
        switch (v.getId()) {
            //生日
            case R.id.ll_user_info_birthday:
                showBirthPop();
                break;
            case R.id.ll_user_info_name:
                showMoveName(mLayoutCompatName.getText());
                break;
            case R.id.ll_user_info_sex:
                showSexPop();
                break;
            case R.id.img_first_login_avatar:
                showOpenPhotoDialog();
                break;
        }
    }

    @Override
    protected void myFinish() {
        finish();
    }

    /**
     * Reached from the toolbar right button; it only opens the delete confirmation.
     */
    private void next() {
        showDeleteUser();
    }

    /**
     * Builds the confirmation dialog once, with DeleteUserListener and red and white colours;
     * later calls only reload its texts and show the same instance.
     */
    private void showDeleteUser() {
        if (mHintDataDialog == null) {
            mHintDataDialog = new HintDataDialog(mContext,
                    mContext.getString(R.string.deleter_family_member_tips_txt),
                    mContext.getString(R.string.deleter_family_member_tips)
                    , true, getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt)
                    , new DeleteUserListener(), getResources().getColor(R.color.publicWarningRed)
                    , getResources().getColor(R.color.white));
            mHintDataDialog.show();
        } else {
            mHintDataDialog.initData(getString(R.string.deleter_family_member_tips_txt),
                    mContext.getString(R.string.deleter_family_member_tips)
                    , true, getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt));
            mHintDataDialog.show();
        }
    }

    /**
     * In this listener tvCancelListener is the callback that closes the dialog and deletes
     * mSubUserId, while tvSucceedListener only closes the dialog.
     */
    private class DeleteUserListener implements HintDataDialog.DialogListener {
        @Override
        public void tvCancelListener(View view) {
            if (mHintDataDialog != null) {
                mHintDataDialog.dismiss();
            }
            deleteUser(mSubUserId);
        }

        @Override
        public void tvSucceedListener(View view) {
            if (mHintDataDialog != null) {
                mHintDataDialog.dismiss();
            }
        }
    }

    /**
     * Deletes the sub-user on the server. The early return comes before showLoading, so a missing
     * id or token leaves no dialog open and shows nothing. On code 200 the activity finishes, the
     * local row is removed and a REFRESH_DEVICE_DATA local broadcast is sent. Any other code goes
     * to HttpCodeIm, and so does a failed request, reported as 400.
     */
    private void deleteUser(long subUserId) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        showLoading();
        mSubUserHttpUtils.postDeleteSubUser(appUserId,token, subUserId, new SubUserHttpUtils.OnDeleteSubUserListener() {
            @Override
            public void onSuccess(DeleteSubUserBean bean) {
                dismissLoading();
                int code = bean.getCode();
                if (code == 200) {
                    finish();
                    DBHelper.getInstance().deleteUser(subUserId);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                } else {
                    httpDataProcess(code);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                httpDataProcess(400);
            }
        });
    }

    /**
     * Posts every field of the record, not just the edited one. showLoad is true only for nickname
     * edits: then the loading dialog is shown and, on code 200, the nickname label and the avatar
     * are redrawn here. mUser already holds the edit in memory and only the DBHelper write waits
     * for code 200, so a rejected or failed request leaves the database on the old values.
     */
    private void updateUser(User userDataBean, boolean showLoad) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        if(showLoad){
            showLoading();
        }
        mSubUserHttpUtils.postUpdateSubUser(appUserId,token,
                userDataBean.getSubUserId(),
                userDataBean.getNickname(),
                userDataBean.getPhoto(),
                userDataBean.getSex(),
                userDataBean.getBirthday(),
                userDataBean.getHeight(),
                userDataBean.getWeight(),
                userDataBean.getHeightUnit(),
                userDataBean.getWeightUnit(),
                new SubUserHttpUtils.OnUpdateSubUserListener() {
            @Override
            public void onSuccess(UpdateSubUserBean bean) {
                dismissLoading();
                int code = bean.getCode();//200：表示执行成功
                if (code == 200) {
                    L.i(TAG,"修改成功:"+showLoad);
                    if(showLoad){
                        nickname = userDataBean.getNickname();
                        mLayoutCompatName.setTextHint(nickname);
                        showAvatar();
                    }
                    DBHelper.getInstance().updateUser(userDataBean);
                } else {
                    httpDataProcess(code);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                httpDataProcess(400);
            }
        });
    }

    /**
     * Routes each non-200 code, and the 400 used for failed requests, to the shared HttpCodeIm
     * handler.
     */
    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * Reuses a single loading fragment; dismissLoading does nothing until that fragment exists.
     */
    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * 生日
     */
    private void showBirthPop() {
        // Opens on the current birthday string; the window is dimmed while the popup is shown, and
        // its dismiss listener restores it.
        SetBirthPopupWindow setBirthPopupWindow = new SetBirthPopupWindow(mContext, birthday, new BirthListener(), getString(R.string.birthday));
        isShowPop(true);
        setBirthPopupWindow.setOnDismissListener(() -> isShowPop(false));
        setBirthPopupWindow.showAtLocation(mLayoutCompatBirthday
                , Gravity.CENTER, 0, 0);
    }

    /**
     * Applies a picked birthday to the field, the label and mUser, syncs without a loading dialog,
     * then redraws the avatar, because showAvatar takes the age derived from the birthday.
     */
    private class BirthListener implements SetBirthPopupWindow.OnBirthChangeListener {
        @Override
        public void onBirthChanged(String birth) {
            birthday = birth;
            showBirthday(birthday);
            mUser.setBirthday(birth);
            updateUser(mUser,false);
            showAvatar();
        }
    }

    private void showSexPop() {
        // Reads the Integer tag stored by showSex, which runs whenever a user record was found;
        // onClick opens no editor without one.
        sex = (int) mLayoutCompatSex.getTag();
        //弹窗中2按0显示
        int showSex = sex == 2 ? 0 : sex;
        SetSexPopupWindow setSexPopupWindow = new SetSexPopupWindow(mContext, showSex, new SexListener(), getString(R.string.gender));
        isShowPop(true);
        setSexPopupWindow.setOnDismissListener(() -> isShowPop(false));
        setSexPopupWindow.showAtLocation(mLayoutCompatSex
                , Gravity.CENTER, 0, 0);
    }

    /**
     * Same flow as BirthListener: the picked value goes through showSex to the label and tag, then
     * to mUser, the server and the avatar, which also takes sex as input.
     */
    private class SexListener implements SetSexPopupWindow.OnSexChangedListener {
        @Override
        public void onSexListener(int currentSex) {
            sex = currentSex;
            showSex(sex);
            mUser.setSex(sex);
            updateUser(mUser,false);
            showAvatar();
        }
    }

    /**
     * Creates the nickname dialog once and afterwards only refills it, each time prefilled with
     * the name currently shown.
     */
    private void showMoveName(String nickname) {
        if (moveDataDialog == null) {
            moveDataDialog = new MoveDataDialog(mContext, new MoveNameListener(), getString(R.string.nickname), "", nickname, 1);
            moveDataDialog.show();
        } else {
            moveDataDialog.initData(getString(R.string.nickname), "", nickname, 1);
            moveDataDialog.show();
        }
    }

    private class MoveNameListener implements MoveDataDialog.DialogListener {
        @Override
        public void tvCancelListener(View view) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
        }

        /**
         * The new name goes into mUser before the check, but the request is sent only when the
         * name differs from the displayed text, so an unchanged name costs no call. This path
         * passes showLoad true, so the label is rewritten only after the server accepts the
         * change.
         */
        @Override
        public void tvSucceedListener(View view, String str) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
            nickname = str;
            mUser.setNickname(nickname);
            if (!mLayoutCompatName.getText().equals(nickname)) {
                updateUser(mUser,true);
            }

        }

        @Override
        public void etModifyName(EditText editText) {

        }
    }

    private OpenPhotoDialog mOpenPhotoDialog;

    /**
     * 打开手机相册
     */
    private void showOpenPhotoDialog() {
        // The dialog and its listener are built once. Both source buttons close it and start a
        // cropped pick, whose result Uri is turned into a file path for uploadOss.
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(this, new OpenPhotoDialog.DialogListener() {
                @Override
                public void onCancelListener(View view) {
                    mOpenPhotoDialog.dismiss();
                }

                @Override
                public void onOpenPhotoListener(View view) {
                    mOpenPhotoDialog.dismiss();
                    PictureSelectUtil.with(UserDataActivity.this)
                            .gallery()
                            .crop()
                            .setCallback(new PictureSelectUtil.OnCallback() {
                                @Override
                                public void onCallback(Uri uri) {
                                    String localPath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                                    uploadOss(localPath);
                                }
                            }).select();
                }

                @Override
                public void onOpenCameraListener(View view) {
                    mOpenPhotoDialog.dismiss();
                    PictureSelectUtil.with(UserDataActivity.this)
                            .camera()
                            .crop()
                            .setCallback(new PictureSelectUtil.OnCallback() {
                                @Override
                                public void onCallback(Uri uri) {
                                    String localPath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                                    uploadOss(localPath);
                                }
                            }).select();
                }
            });
        }
        mOpenPhotoDialog.show();
    }

    private OssUploadFilesUtils mOssUploadHttpUtils;
    /**
     * Uploads the picked file under a new remote name from newImagePath; an empty path stops
     * before any upload. On success only the remote name is stored in mUser and HTTP_DATA is
     * posted, leaving the redraw and the server sync to uiHandlerMessage. On failure a toast is
     * shown and mUser is left as it was.
     */
    private void uploadOss(String filePath) {
        if(mOssUploadHttpUtils==null){
            mOssUploadHttpUtils = new OssUploadFilesUtils();
        }
        final String photo = mOssUploadHttpUtils.newImagePath();
        if (TextUtils.isEmpty(filePath)) {
            dismissLoading();
            return;
        }
        mOssUploadHttpUtils.upAvatarOss(mContext, photo, filePath, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                dismissLoading();
                mUser.setPhoto(photo);
                mHandler.sendEmptyMessage(HTTP_DATA);
            }

            @Override
            public void onFailed(PutObjectRequest request) {
                MyToast.makeText(mContext, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                dismissLoading();
            }

            @Override
            public void onUploading(long currentSize, long sumSize) {

            }
        });
    }

    //设置页面显示的信息
    private void showAvatar() {
        // AvatarUtils draws the image at size 60 from the photo, sex and age. Any exception is
        // printed and the stored photo kept; a non-null returned string replaces mUser's photo.
        String avatarFile = null;
        try {
            avatarFile = AvatarUtils.showAvatar(mContext, mImgAvatar, 60, mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(avatarFile!=null){
            mUser.setPhoto(avatarFile);
        }
    }

    //设置显示的性别
    private void showSex(int sex) {
        // Builds the sex label through UserDataUtils, with the not-filled tip as fallback, and
        // keeps the raw value in the tag that showSexPop reads back.
        String noFillProfileTips = mContext.getString(R.string.personal_information_not_fill_tips);
        String sexTxt = UserDataUtils.showSex(sex, mContext.getString(R.string.male), mContext.getString(R.string.female), noFillProfileTips);
        mLayoutCompatSex.setTextHint(sexTxt);
        mLayoutCompatSex.setTag(sex);
    }

    //设置显示的生日
    private void showBirthday(String birthday) {
        String noFillProfileTips = mContext.getString(R.string.personal_information_not_fill_tips);
        // UserDataUtils chooses the text, with the not-filled tip as its fallback.
        String showBirthdayTxt = UserDataUtils.showBirthday(birthday, noFillProfileTips);
        mLayoutCompatBirthday.setTextHint(showBirthdayTxt);
    }

    /**
     * Dims the whole window to alpha 0.6 while a popup is up and restores 1 when it closes; both
     * popups call this in pairs, once on show and once from their dismiss listener.
     */
    private void isShowPop(boolean isShow) {
        if (isShow) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 0.6f;
            getWindow().setAttributes(layoutParams);
        } else {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 1f;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Main accounts (userFlag 1) keep the base menu. Every other flag gets the toolbar menu
        // with the delete icon, and onClickRight opens the delete confirmation.
        if (userFlag == 1) {
            return super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
            MenuItem menuItem = menu.findItem(R.id.img_public_right);
            if (menuItem != null) {
                menuItem.setIcon(R.drawable.delete_family_bt);
            }
            return true;
        }
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        next();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mSubUserId = intent.getLongExtra("subUserId", -1);
            userFlag = intent.getIntExtra("userFlag", 0);
        }
        // initData reads the new intent (set by the base class) again and redraws the name,
        // birthday, sex and avatar of its user.
        initData();
    }

    //初始化数据
    @Override
    protected void initData() {
        // Missing extras give subUserId -1 and userFlag 0.
        Intent intent = getIntent();
        if (intent != null) {
            mSubUserId = intent.getLongExtra("subUserId", -1);
            userFlag = intent.getIntExtra("userFlag", 0);
        }
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        // initStyle has to run before the drawing below because it is what loads mUser; when no
        // record is found, everything after it is skipped.
        initStyle(userFlag);
        if(mUser==null){
            return;
        }
        sex = mUser.getSex();
        nickname = mUser.getNickname();
        birthday = mUser.getBirthday();
        mLayoutCompatName.setTextHint(nickname);
        showBirthday(birthday);
        showSex(sex);
        showAvatar();
    }


    private void initStyle(int userFlag) {
        // Looks up only a non-zero id and keeps any earlier mUser when the lookup finds nothing,
        // so a new intent with an unknown id leaves the previous user on screen.
        if(mSubUserId!=0){
            User user = DBHelper.getInstance().findUserId(mSubUserId);
            if(user!=null){
                mUser = user;
            }
        }
        if(mUser==null){
            return;
        }
        if (mTvTopTitle != null) {
            mTvTopTitle.setVisibility(View.GONE);
        }
        // Example: a main account with app user id 42 shows the user_id text, a colon and 42. A
        // sub-user shows the relationship text followed by its relation, or by nothing when the
        // relation is null.
        if (userFlag == 1) {//1.主账号
            final String userId = mContext.getString(R.string.user_id) + ":" + appUserId;
            mTvUserId.setText(userId);
        } else {//0:子账号
            mTvUserId.setText(getResources().getString(R.string.relationship_txt)
                    + (mUser.getRelation()==null?"":mUser.getRelation()));
        }
        mTvUserId.setTextColor(getResources().getColor(R.color.public_white));
    }

    @Override
    protected void initView() {
        // Binds the avatar image and the three rows whose ids onClick switches on.
        mImgAvatar = findViewById(R.id.img_first_login_avatar);
        mTvUserId = findViewById(R.id.tv_first_login_userId);
        mLayoutCompatName = findViewById(R.id.ll_user_info_name);
        mLayoutCompatBirthday = findViewById(R.id.ll_user_info_birthday);
        mLayoutCompatSex = findViewById(R.id.ll_user_info_sex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

}
