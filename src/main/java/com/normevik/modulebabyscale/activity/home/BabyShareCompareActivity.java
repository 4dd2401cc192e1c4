/*
 * Shows how a baby's measurements changed between two records of one device's sub-user, alongside
 * two photos the user picks, and shares a screenshot of the page. initData loads the device, the
 * user and that user's oldest and newest records, applies a colour theme by sex, and calls
 * refreshData to fill every value. Tapping a date opens BabyRecordSelectActivity; its result comes
 * back through onActivityResult, replaces one record and runs refreshData again. Photo taps store
 * picked file paths in mLeftPhotoPath and mRightPhotoPath, and whether those files exist decides
 * the placeholders, the screenshot layout and whether sharing may go on. Each share icon captures
 * the ScrollView with BabyShareUtils.shotScrollView and hands the bitmap to onShare.
 */
package com.normevik.modulebabyscale.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.record.BabyRecordSelectActivity;
import com.normevik.modulebabyscale.utils.BabyShareUtils;
import com.normevik.modulebabyscale.utils.BabyStatusUtils;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebabyscale.widget.ArcShareBgView;
import com.normevik.modulebase.HelpAppConfig;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.permission.CheckStorageWritePermissionUtils;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.ShareSaveUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.ThirdLoginShare;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * initListener and initData dereference the view fields that initView binds, so whatever lifecycle
 * order the base class uses must run initView before either of them.
 */
public class BabyShareCompareActivity extends BabyAppBaseActivity implements View.OnClickListener {


    //开始时间选择
    private final static int REQUEST_RECORD_START = 10;
    //结束时间选择
    private final static int REQUEST_RECORD_END = 11;
    private final int CAMERA_RETURN = 2;//拍照
    private final int PHOTO_RETURN = 3;//照片
    /**
     * Request code for the crop screen started by startPhotoZoom; an OK result reloads both
     * compare images through refreshImg.
     */
    private final int CROP_RETURN = 4;

    /**
     * mColor is the sex-dependent theme colour chosen in initData; mColorErr is passed with it to
     * BabyStatusUtils.getShowColor, which picks between the two by a status value.
     */
    private int mColor, mColorErr;
    /**
     * Set to a cache-file path in initData, replaced by the picker's file path, and swapped with
     * mRightPhotoPath by the change button; whether a file exists at this path is how refreshImg,
     * onClick and checkImg decide whether the left slot holds a photo.
     */
    private String mLeftPhotoPath;
    private String mRightPhotoPath;
    /**
     * Chooses which of the two paths startPhotoZoom writes the crop to: true for the left path,
     * otherwise the right.
     */
    private boolean mIsLeftPhoto;

    /**
     * Read from the "device_id" extra, where -1 means absent and closes the screen; it is also
     * forwarded to the record selector.
     */
    private long mDeviceId;
    private User mUser;
    /**
     * refreshData swaps these two whenever needed so that mOldRecord always has the earlier
     * createTime before any value is drawn.
     */
    private BabyRecord mOldRecord;
    private BabyRecord mNewRecord;

    private ScrollView sv_baby_share;
    private ConstraintLayout cons_content;
    private ConstraintLayout cons_baby_date, cl_baby_share_title;
    private ArcShareBgView view_baby_share_top;
    private TextView tv_baby_share_title;
    private RoundBgTextView baby_share_avatar;
    private TextView tv_baby_share_age;
    private TextView tv_baby_share_day;
    private TextView tv_baby_date_start;
    private TextView tv_baby_date_end;
    private ImageView iv_baby_date_arrow;
    private ConstraintLayout cons_baby_compare;
    private ImageView iv_baby_compare_left;
    private ImageView iv_baby_compare_right;
    private ImageView iv_baby_compare_change;
    private TextView tv_item_baby_weight_old;
    private TextView tv_item_baby_weight_title_old;
    private TextView tv_item_baby_height_old;
    private TextView tv_item_baby_height_title_old;
    private TextView tv_item_baby_head_old;
    private TextView tv_item_baby_head_title_old;
    private TextView tv_baby_compare_detail_weight_text;
    private TextView tv_baby_compare_detail_weight_start;
    private TextView tv_baby_compare_detail_weight_end;
    private TextView tv_baby_compare_detail_height_text;
    private TextView tv_baby_compare_detail_height_start;
    private TextView tv_baby_compare_detail_height_end;
    private TextView tv_baby_compare_detail_head_text;
    private TextView tv_baby_compare_detail_head_start;
    private TextView tv_baby_compare_detail_head_end;
    private TextView tv_baby_compare_detail_bmi_text;
    private TextView tv_baby_compare_detail_bmi_start;
    private TextView tv_baby_compare_detail_bmi_end;
    private ImageView img_baby_share_wechat;
    private ImageView img_baby_share_wechat_discover;
    private ImageView img_baby_share_facebook;
    private ImageView img_baby_share_save_local;
    private ConstraintLayout cons_baby_compare_share;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Record-selector results are handled here; the second switch handles the image request
        // codes, and only when the result is OK.
        switch (requestCode) {
            case REQUEST_RECORD_START:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The selector returns the chosen record id in "babyDataId" (default -1);
                    // refreshData then reorders the pair by time, so picking a start date later
                    // than the end date still shows the earlier record on the left.
                    mOldRecord = DBHelper.getInstance().getBaby().getBabyDataById(data.getLongExtra("babyDataId", -1));
                    refreshData();
                }
                break;
            case REQUEST_RECORD_END:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mNewRecord = DBHelper.getInstance().getBaby().getBabyDataById(data.getLongExtra("babyDataId", -1));
                    refreshData();
                }
                break;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //相册选择图片裁剪
                case PHOTO_RETURN:
                    if (data != null) {
                        // Starts a 200-size crop of the gallery image; the crop is written to the
                        // left or right path depending on mIsLeftPhoto.
                        startPhotoZoom(data.getData(), 200);
                    }
                    break;
                case CROP_RETURN:
                    // Cropped output has been written to one of the two paths, so both slots are
                    // reloaded from disk.
                    refreshImg();
                    break;
            }
        }
    }

    /**
     * Reloads each compare slot from its path when the file exists, or shows the add-photo
     * placeholder that matches the baby's sex. Both caches are skipped so that a file rewritten at
     * the same path is read again rather than served from Glide's cache.
     */
    private void refreshImg() {
        File leftFile = new File(mLeftPhotoPath);
        if (leftFile.exists()) {
            // CenterCrop runs before RoundedCorners(15), so the corners are rounded on the image
            // already cropped to the view's shape.
            Glide.with(mContext)
                    .load(leftFile)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new RoundedCorners(15)))
                    .into(iv_baby_compare_left);
        } else {
            // Sex 0 selects the girl placeholder, the same test initData uses for the girl theme.
            if (mUser != null && mUser.getSex() == 0) {
                iv_baby_compare_left.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_add_girl));
            } else {
                iv_baby_compare_left.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_add_pic));
            }
        }
        // The right slot follows exactly the same logic as the left.
        File rightFile = new File(mRightPhotoPath);
        if (rightFile.exists()) {
            Glide.with(mContext)
                    .load(rightFile)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new RoundedCorners(15)))
                    .into(iv_baby_compare_right);
        } else {
            if (mUser != null && mUser.getSex() == 0) {
                iv_baby_compare_right.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_add_girl));
            } else {
                iv_baby_compare_right.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_add_pic));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_share_compare;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * All nine views share one listener; the four share icons have no branch of their own in
     * onClick and land in its final else.
     */
    @Override
    protected void initListener() {
        tv_baby_date_start.setOnClickListener(this);
        tv_baby_date_end.setOnClickListener(this);
        iv_baby_compare_left.setOnClickListener(this);
        iv_baby_compare_right.setOnClickListener(this);
        iv_baby_compare_change.setOnClickListener(this);
        img_baby_share_wechat.setOnClickListener(this);
        img_baby_share_wechat_discover.setOnClickListener(this);
        img_baby_share_facebook.setOnClickListener(this);
        img_baby_share_save_local.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both date buttons open the same selector filtered by device; only the request code tells
        // onActivityResult which record to replace.
        if (id == R.id.tv_baby_date_start) {
            Intent intent = new Intent(mContext, BabyRecordSelectActivity.class);
            intent.putExtra("device_id", mDeviceId);
            startActivityForResult(intent, REQUEST_RECORD_START);
        } else if (id == R.id.tv_baby_date_end) {
            Intent intent = new Intent(mContext, BabyRecordSelectActivity.class);
            intent.putExtra("device_id", mDeviceId);
            startActivityForResult(intent, REQUEST_RECORD_END);
        } else if (id == R.id.iv_baby_compare_left) {
            // Gallery pick followed by a crop; the callback receives the cropped image's uri.
            PictureSelectUtil.with(this)
                    .gallery()
                    .crop()
                    .setCallback(new PictureSelectUtil.OnCallback() {
                        @Override
                        public void onCallback(Uri uri) {

                            // The uri is converted to a file path so that the existence checks
                            // used for sharing see this photo; the image itself is shown straight
                            // from the uri.
                            mLeftPhotoPath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                            Glide.with(mContext)
                                    .load(uri)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .transform(new MultiTransformation<>(
                                            new CenterCrop(),
                                            new RoundedCorners(15)))
                                    .into(iv_baby_compare_left);
                        }
                    })
                    .select();
        } else if (id == R.id.iv_baby_compare_right) {
            PictureSelectUtil.with(this)
                    .gallery()
                    .crop()
                    .setCallback(new PictureSelectUtil.OnCallback() {
                        @Override
                        public void onCallback(Uri uri) {

                            mRightPhotoPath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                            Glide.with(mContext)
                                    .load(uri)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .transform(new MultiTransformation<>(
                                            new CenterCrop(),
                                            new RoundedCorners(15)))
                                    .into(iv_baby_compare_right);
                        }
                    })
                    .select();
        } else if (id == R.id.iv_baby_compare_change) {
            // Swapping the paths and reloading moves photos and placeholders together; with only
            // the left photo set, it moves to the right and the left shows the placeholder.
            String temp = mLeftPhotoPath;
            mLeftPhotoPath = mRightPhotoPath;
            mRightPhotoPath = temp;
            refreshImg();
        } else {
            // Reached only for the four share icons. The capture layout depends on whether at
            // least one of the two photo files exists.
            if (sv_baby_share != null) {
                File leftFile = new File(mLeftPhotoPath);
                File rightFile = new File(mRightPhotoPath);
                boolean isHasImg = false;//是否有图片
                if (leftFile.exists() || rightFile.exists()) {
                    isHasImg = true;
                }
                // At least one photo: the photo block stays in the capture, and everything is
                // hidden, captured and restored within this one click handler.
                if (isHasImg) {
                    //至少有一张图片的情况
                    Bitmap bitmap = null;

                    //去除日期箭头
                    tv_baby_date_start.setCompoundDrawables(null, null, null, null);
                    tv_baby_date_end.setCompoundDrawables(null, null, null, null);
                    //截屏之前先显示要截屏的布局
                    cons_baby_compare_share.setVisibility(View.VISIBLE);
                    // Captures right after the visibility and drawable changes, so the bitmap
                    // shows the share footer and dates without arrows, while the screen is
                    // restored before the next frame.
                    bitmap = BabyShareUtils.shotScrollView(sv_baby_share);
                    //设置日期箭头
                    Drawable arrow = getResources().getDrawable(R.drawable.baby_scale_compare_edit_date);
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    tv_baby_date_start.setCompoundDrawables(null, null, arrow, null);
                    tv_baby_date_end.setCompoundDrawables(null, null, arrow, null);
                    //截屏之后隐藏
                    cons_baby_compare_share.setVisibility(View.INVISIBLE);
                    // The bitmap is always taken here, but onShare can still refuse it through
                    // checkImg.
                    onShare(id, bitmap);
                } else {
                    //一张图片都没有的情况，截屏之前隐藏对比布局
                    cons_baby_compare.setVisibility(View.GONE);
                    //等待对比布局隐藏后再截屏
                    cons_baby_compare.post(() -> {
                        Bitmap bitmap = null;
                        //去除日期箭头
                        tv_baby_date_start.setCompoundDrawables(null, null, null, null);
                        tv_baby_date_end.setCompoundDrawables(null, null, null, null);
                        //截屏之前先显示要截屏的布局
                        cons_baby_compare_share.setVisibility(View.VISIBLE);
                        bitmap = BabyShareUtils.shotScrollView(sv_baby_share);
                        //设置日期箭头
                        Drawable arrow = getResources().getDrawable(R.drawable.baby_scale_compare_edit_date);
                        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                        tv_baby_date_start.setCompoundDrawables(null, null, arrow, null);
                        tv_baby_date_end.setCompoundDrawables(null, null, arrow, null);
                        //截屏之后隐藏
                        cons_baby_compare_share.setVisibility(View.INVISIBLE);
                        // The photo block is shown again only after the capture, so the visible
                        // page returns to its normal state.
                        cons_baby_compare.setVisibility(View.VISIBLE);
                        onShare(id, bitmap);
                    });
                }


            }
        }
    }

    /**
     * 分享
     */
    private void onShare(int id, Bitmap bitmap) {
        // Every branch first requires checkImg: either both photos or neither. WeChat and Facebook
        // branches also check that the app is installed and otherwise show a toast.
        if (id == R.id.img_baby_share_wechat) {
            if (checkImg()) {
                if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                    // The chat icon passes 0 and the discover icon passes 1 as the second
                    // argument; what these values select is defined inside ThirdLoginShare.
                    ThirdLoginShare.getInstance().wxBitmapShare(bitmap, 0);
                } else {
                    L.i(TAG, "未安装微信");
                    MyToast.makeText(mContext, mContext.getString(R.string.not_install_wechat_tips), 0);
                }
            }
        } else if (id == R.id.img_baby_share_wechat_discover) {
            if (checkImg()) {
                if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                    ThirdLoginShare.getInstance().wxBitmapShare(bitmap, 1);
                } else {
                    L.i(TAG, "未安装微信");
                    MyToast.makeText(mContext, mContext.getString(R.string.not_install_wechat_tips), 0);
                }
            }
        } else if (id == R.id.img_baby_share_facebook) {
            if (checkImg()) {
                if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext)) {
                    ThirdLoginShare.getInstance().fbBitmapShare(bitmap, this);
                } else {
                    L.i(TAG, "未安装Facebook");
                    MyToast.makeText(mContext, mContext.getString(R.string.not_install_facebook_tips), 0);
                }
            }
        } else if (id == R.id.img_baby_share_save_local) {
            // With && the permission check runs only once the photos pass checkImg, so an
            // incomplete pair never triggers a permission prompt.
            if (checkImg() && getPermissions()) {
                // Saves to the app's external cache directory under a millisecond-timestamp name,
                // such as 1700000000000.jpg; a toast reports success or failure.
                ShareSaveUtils.saveImage(this, getExternalCacheDir().getPath(), System.currentTimeMillis() + ".jpg", bitmap, new ShareSaveUtils.OnSaveListener() {
                    @Override
                    public void onSuccess() {
                        MyToast.makeText(mContext, getResources().getString(R.string.baby_scale_save_share_photo_tips), 0);
                    }

                    @Override
                    public void onFailure() {
                        MyToast.makeText(mContext, getResources().getString(R.string.save_failer), 0);
                    }
                });

            }

        }
    }

    /**
     * 检查图片是否有缺失
     */
    private boolean checkImg() {
        // Accepts the pair only when both files exist or neither does: left and right present
        // gives true, none present gives true, only one present shows the "supplementary" toast
        // and returns false.
        boolean isSuccess = false;
        File leftFile = new File(mLeftPhotoPath);
        File rightFile = new File(mRightPhotoPath);
        if (leftFile.exists() && rightFile.exists()) {
            isSuccess = true;
        } else if (!leftFile.exists() && !rightFile.exists()) {
            isSuccess = true;
        } else {
            MyToast.makeText(mContext, getResources().getString(R.string.baby_scale_supplementary), 0);
        }
        return isSuccess;
    }


    /**
     * Returns true only if storage write permission is already granted; otherwise it starts a
     * request with no callback and returns false, so the user must tap save again after granting.
     */
    private boolean getPermissions() {
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(BabyShareCompareActivity.this)) {
            new CheckStorageWritePermissionUtils(BabyShareCompareActivity.this).checkPermissions(null);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void initData() {
        // Share icons are hidden according to the build-wide flags, before any early return.
        if (!HelpAppConfig.SUPPORT_WECHAT) {
            img_baby_share_wechat.setVisibility(View.GONE);
            img_baby_share_wechat_discover.setVisibility(View.GONE);
        }
        if (!HelpAppConfig.SUPPORT_FACE_BOOK) {
            img_baby_share_facebook.setVisibility(View.GONE);
        }
        // Both paths are set before any early finish, so later File constructions never get a null
        // path; the different suffixes keep the two names apart even when both timestamps are
        // equal.
        mLeftPhotoPath = getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + "_compareLeft.jpg";
        mRightPhotoPath = getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + "_compareRight.jpg";

        // -1 is the default when the extra is missing; the screen closes instead of showing data
        // for no device.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        if (mDeviceId == -1) {
            finish();
            return;
        }
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        // The user is found through the device's subUserId, so a device without one cannot show
        // this page.
        if (device == null || device.getSubUserId() == null) {
            finish();
            return;
        }
        //根据subUserId
        mUser = DBHelper.getInstance().findUserId(device.getSubUserId());
        //判断用户是否存在
        if (mUser == null) {
            // Every later step reads mUser, so the screen closes here when no user matches.
            finish();
            return;
        }

        //根据用户。显示界面
        if (mUser != null && mUser.getSex() == 0) {
            //女生
            mColor = mContext.getResources().getColor(R.color.female_baby);

            // Girl theme: border, arrow, slot backgrounds, placeholders and swap icon all switch
            // together; the else branch sets the same views for the other theme.
            cons_baby_date.setBackground(getResources().getDrawable(R.drawable.bg_border_female));
            iv_baby_date_arrow.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_arrow_girl));
            iv_baby_compare_left.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_female_baby));
            iv_baby_compare_left.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_add_girl));
            iv_baby_compare_right.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_female_baby));
            iv_baby_compare_right.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_add_girl));
            iv_baby_compare_change.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_change_girl));

        } else {
            //男生
            mColor = mContext.getResources().getColor(R.color.male_baby);

            cons_baby_date.setBackground(getResources().getDrawable(R.drawable.bg_border_male));
            iv_baby_date_arrow.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_arrow));
            iv_baby_compare_left.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_male_baby));
            iv_baby_compare_left.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_add_pic));
            iv_baby_compare_right.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_male_baby));
            iv_baby_compare_right.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_add_pic));
            iv_baby_compare_change.setImageDrawable(getResources().getDrawable(R.drawable.baby_scale_compare_change_bt));
        }
        // Loaded after the theme branch so that both colours are ready before refreshData calls
        // getShowColor.
        mColorErr = mContext.getResources().getColor(R.color.baby_err_data);


        // mColor is applied to the backgrounds, arc view and value texts; refreshData may later
        // recolour the three change values by their status.
        cons_content.setBackgroundColor(mColor);
        cl_baby_share_title.setBackgroundColor(mColor);


        view_baby_share_top.setColor(mColor);

        tv_baby_share_day.setTextColor(mColor);
        tv_item_baby_weight_old.setTextColor(mColor);
        tv_item_baby_height_old.setTextColor(mColor);
        tv_item_baby_head_old.setTextColor(mColor);
        tv_baby_compare_detail_weight_start.setTextColor(mColor);
        tv_baby_compare_detail_weight_end.setTextColor(mColor);
        tv_baby_compare_detail_height_start.setTextColor(mColor);
        tv_baby_compare_detail_height_end.setTextColor(mColor);
        tv_baby_compare_detail_head_start.setTextColor(mColor);
        tv_baby_compare_detail_head_end.setTextColor(mColor);
        tv_baby_compare_detail_bmi_start.setTextColor(mColor);
        tv_baby_compare_detail_bmi_end.setTextColor(mColor);


        // Starts with this user's oldest and newest records on the device; both must exist,
        // otherwise a toast is shown and the screen closes before refreshData would read them.
        mOldRecord = DBHelper.getInstance().getBaby().getOldBabyDataByDeviceAndSubUserId(mDeviceId, mUser.getSubUserId());
        mNewRecord = DBHelper.getInstance().getBaby().getNewBabyDataByDeviceAndSubUserId(mDeviceId, mUser.getSubUserId());
        if (mOldRecord == null || mNewRecord == null) {
            MyToast.makeText(mContext, getResources().getString(R.string.baby_scale_no_two_data), 0);
            finish();
            return;
        }
        // Called after the null checks so that refreshData can read both records and mUser.
        refreshData();

        // Unit labels come from the newest record because every start column is converted into
        // that record's units.
        String weightUnitStr = BabyUnitUtils.getWeightUnitStr(mNewRecord.getWeightUnit());
        String heightUnitStr = BabyUnitUtils.getHeightUnitStr(mNewRecord.getHeightUnit());


        tv_item_baby_weight_title_old.setText(mContext.getString(R.string.baby_scale_baby_weitht) + "(" + weightUnitStr + ")");
        tv_item_baby_height_title_old.setText(mContext.getString(R.string.baby_scale_height) + "(" + heightUnitStr + ")");
        tv_item_baby_head_title_old.setText(mContext.getString(R.string.baby_scale_head_circumference) + "(" + heightUnitStr + ")");
        tv_baby_compare_detail_weight_text.setText(mContext.getString(R.string.baby_scale_baby_weitht) + "(" + weightUnitStr + ")");
        tv_baby_compare_detail_height_text.setText(mContext.getString(R.string.baby_scale_height) + "(" + heightUnitStr + ")");
        tv_baby_compare_detail_head_text.setText(mContext.getString(R.string.baby_scale_head_circumference) + "(" + heightUnitStr + ")");

        // The title resource marks the nickname's place with "*".
        tv_baby_share_title.setText(mContext.getString(R.string.baby_scale_growth_report).replace("*", mUser.getNickname()));



        // Avatar errors are only printed, so a failure here still leaves the rest of the page
        // filled.
        try {
            AvatarUtils.showAvatar(mContext, baby_share_avatar, 60, mUser.getPhoto()
                    , mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills every data view from mOldRecord and mNewRecord after first putting them in time order;
     * it runs at start and after each record selection.
     */
    private void refreshData() {
        // The age line always uses the newest stored record of this device and user, not the
        // chosen end record.
        BabyRecord newRecord = DBHelper.getInstance().getBaby().getNewBabyDataByDeviceAndSubUserId(mDeviceId, mUser.getSubUserId());

        tv_baby_share_age.setText(TimeUtils.showAge(mUser.getBirthday(), newRecord.getCreateTime()
                , mContext.getString(R.string.baby_scale_baby_age_year), mContext.getString(R.string.baby_scale_baby_age_month)));


        // Example: if the chosen start is March 5 and the end is March 1, the two are swapped so
        // the dates read March 1 to March 5.
        if (mNewRecord.getCreateTime() < mOldRecord.getCreateTime()) {
            BabyRecord babyRecord;
            babyRecord = mOldRecord;
            mOldRecord = mNewRecord;
            mNewRecord = babyRecord;
        }
        // Each time is first moved back to local midnight, so the hour does not matter: 23:00 on
        // the 1st to 01:00 on the 3rd gives two whole days, plus one, so 3.
        long millis = getZeroStamp(mNewRecord.getCreateTime()) - getZeroStamp(mOldRecord.getCreateTime());
        //加1，第一天也算一天
        int days = (int) (millis / (24 * 60 * 60 * 1000L)) + 1;
        String daysFormat = getResources().getString(R.string.baby_scale_baby_age_days);
        // A format with a string placeholder such as %1$s gets the count as text; otherwise the
        // int is passed, which a %d placeholder needs, since a String there throws
        // IllegalFormatConversionException.
        if (daysFormat.contains("$s")){
            tv_baby_share_day.setText(String.format(daysFormat,""+days));
        }else{
            tv_baby_share_day.setText(String.format(daysFormat,days));
        }
        // Locale.US keeps the date digits and separators the same whatever the device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        tv_baby_date_start.setText(simpleDateFormat.format(mOldRecord.getCreateTime()));
        tv_baby_date_end.setText(simpleDateFormat.format(mNewRecord.getCreateTime()));

        String noDataStr = mContext.getString(R.string.baby_no_data);

        //体重
        int mon = TimeUtils.getMon(mUser.getBirthday());
        // The change is computed from both weights with their own units and decimal points, then
        // formatted in the newest record's unit.
        float weightVary = BabyUnitUtils.babyWeightVary(mOldRecord.getWeight()
                , mNewRecord.getWeight(), mOldRecord.getWeightUnit(), mNewRecord.getWeightUnit(), mOldRecord.getWeightPoint(), mNewRecord.getWeightPoint());

        String weightStr = BabyUnitUtils.babyWeightToUnit(mNewRecord.getWeightUnit(), weightVary, mNewRecord.getWeightPoint());
        // Only a negative change gets "-"; zero is shown with "+".
        if (weightVary < 0) {
            weightStr = "-" + weightStr;
        } else {
            weightStr = "+" + weightStr;
        }


        tv_item_baby_weight_old.setText(weightStr);
        // mon, the user's sex and the change choose a status, and getShowColor turns it into the
        // theme colour or the error colour.
        int statusWeight = BabyStatusUtils.getInstance().getWeightStatus(mon, mUser.getSex(), weightVary);
        tv_item_baby_weight_old.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, statusWeight));

        // The string "-1" marks a missing height; if either record lacks it, the change shows the
        // no-data text and keeps the colour set in initData.
        if ("-1".equals(mNewRecord.getHeight()) || "-1".equals(mOldRecord.getHeight())) {
            tv_item_baby_height_old.setText(noDataStr);
        } else {
            float heightVary = BabyUnitUtils.babyHeightVary(mOldRecord.getHeight(), mNewRecord.getHeight(), mNewRecord.getHeightUnit());
            String height = BabyUnitUtils.babyHeightToUnit(mNewRecord.getHeightUnit(), heightVary, mNewRecord.getHeightPoint());
            if (heightVary < 0) {
                height = "-" + height;
            } else {
                height = "+" + height;
            }


            tv_item_baby_height_old.setText(height);
            int statusHeight = BabyStatusUtils.getInstance().getHeightStatus(mon, mUser.getSex(), heightVary);
            tv_item_baby_height_old.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, statusHeight));
        }

        if ("-1".equals(mNewRecord.getHeadCirc()) || "-1".equals(mOldRecord.getHeadCirc())) {
            tv_item_baby_head_old.setText(noDataStr);
        } else {
            // Head circumference uses the height helpers with the newest record's height unit and
            // point, the same way as height.
            float headVary = BabyUnitUtils.babyHeightVary(mOldRecord.getHeadCirc(), mNewRecord.getHeadCirc(), mNewRecord.getHeightUnit());
            String headCirc = BabyUnitUtils.babyHeightToUnit(mNewRecord.getHeightUnit(), headVary, mNewRecord.getHeightPoint());
            if (headVary < 0) {
                headCirc = "-" + headCirc;
            } else {
                headCirc = "+" + headCirc;
            }


            tv_item_baby_head_old.setText(headCirc);
            int statusHead = BabyStatusUtils.getInstance().getHeadStatus(mon, mUser.getSex(), headVary);
            tv_item_baby_head_old.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, statusHead));
        }

        // The start BMI comes from the older record's weight in kg and height in cm;
        // String.valueOf prints the float as it is, with no rounding.
        float weightToKg = BabyUnitUtils.getWeightToKg(mOldRecord.getWeightUnit(), mOldRecord.getWeight(), mOldRecord.getWeightPoint());


        float heightToCm = BabyUnitUtils.babyHeightToCm(mOldRecord.getHeightUnit(), mOldRecord.getHeight(), mOldRecord.getHeightPoint());


        float bmi = BabyUnitUtils.getBMI(weightToKg, heightToCm);
        // Start weight, height and head values are converted from the older record's units to the
        // newest record's, so they match the column titles set in initData.
        tv_baby_compare_detail_weight_start.setText(BabyUnitUtils.getWeightToUnit(mOldRecord.getWeightUnit(), mNewRecord.getWeightUnit(), mOldRecord.getWeight(), mOldRecord.getWeightPoint()));

        tv_baby_compare_detail_height_start.setText(BabyUnitUtils.getHeightToUnit(mOldRecord.getHeightUnit(), mNewRecord.getHeightUnit(), mOldRecord.getHeight(), mOldRecord.getHeightPoint()));
        tv_baby_compare_detail_head_start.setText(BabyUnitUtils.getHeightToUnit(mOldRecord.getHeightUnit(), mNewRecord.getHeightUnit(), mOldRecord.getHeadCirc(), mOldRecord.getHeightPoint()));

        tv_baby_compare_detail_bmi_start.setText(String.valueOf(bmi));


        float newWeightToKg = BabyUnitUtils.getWeightToKg(mNewRecord.getWeightUnit(), mNewRecord.getWeight(), mNewRecord.getWeightPoint());


        float newHeightToCm = BabyUnitUtils.babyHeightToCm(mNewRecord.getHeightUnit(), mNewRecord.getHeight(), mNewRecord.getHeightPoint());

        float newBmi = BabyUnitUtils.getBMI(newWeightToKg, newHeightToCm);

        // End values are the newest record's raw strings, already in the units the titles show.
        tv_baby_compare_detail_weight_end.setText(mNewRecord.getWeight());
        tv_baby_compare_detail_height_end.setText(mNewRecord.getHeight());
        tv_baby_compare_detail_head_end.setText(mNewRecord.getHeadCirc());
        tv_baby_compare_detail_bmi_end.setText(String.valueOf(newBmi));


    }

    /**
     * Binds every view field; all other methods expect these to be set.
     */
    @Override
    protected void initView() {
        sv_baby_share = findViewById(R.id.sv_baby_share);
        cons_content = findViewById(R.id.cons_content);
        cons_baby_date = findViewById(R.id.cons_baby_date);
        cl_baby_share_title = findViewById(R.id.cl_baby_share_title);
        view_baby_share_top = findViewById(R.id.view_baby_share_top);
        tv_baby_share_title = findViewById(R.id.tv_baby_share_title);
        baby_share_avatar = findViewById(R.id.baby_share_avatar);
        tv_baby_share_age = findViewById(R.id.tv_baby_share_age);
        tv_baby_share_day = findViewById(R.id.tv_baby_share_day);
        tv_baby_date_start = findViewById(R.id.tv_baby_date_start);
        tv_baby_date_end = findViewById(R.id.tv_baby_date_end);
        iv_baby_date_arrow = findViewById(R.id.iv_baby_date_arrow);
        cons_baby_compare = findViewById(R.id.cons_baby_compare);
        iv_baby_compare_left = findViewById(R.id.iv_baby_compare_left);
        iv_baby_compare_right = findViewById(R.id.iv_baby_compare_right);
        iv_baby_compare_change = findViewById(R.id.iv_baby_compare_change);
        tv_item_baby_weight_old = findViewById(R.id.tv_item_baby_weight_old);
        tv_item_baby_weight_title_old = findViewById(R.id.tv_item_baby_weight_title_old);
        tv_item_baby_height_old = findViewById(R.id.tv_item_baby_height_old);
        tv_item_baby_height_title_old = findViewById(R.id.tv_item_baby_height_title_old);
        tv_item_baby_head_old = findViewById(R.id.tv_item_baby_head_old);
        tv_item_baby_head_title_old = findViewById(R.id.tv_item_baby_head_title_old);
        tv_baby_compare_detail_weight_text = findViewById(R.id.tv_baby_compare_detail_weight_text);
        tv_baby_compare_detail_weight_start = findViewById(R.id.tv_baby_compare_detail_weight_start);
        tv_baby_compare_detail_weight_end = findViewById(R.id.tv_baby_compare_detail_weight_end);
        tv_baby_compare_detail_height_text = findViewById(R.id.tv_baby_compare_detail_height_text);
        tv_baby_compare_detail_height_start = findViewById(R.id.tv_baby_compare_detail_height_start);
        tv_baby_compare_detail_height_end = findViewById(R.id.tv_baby_compare_detail_height_end);
        tv_baby_compare_detail_head_text = findViewById(R.id.tv_baby_compare_detail_head_text);
        tv_baby_compare_detail_head_start = findViewById(R.id.tv_baby_compare_detail_head_start);
        tv_baby_compare_detail_head_end = findViewById(R.id.tv_baby_compare_detail_head_end);
        tv_baby_compare_detail_bmi_text = findViewById(R.id.tv_baby_compare_detail_bmi_text);
        tv_baby_compare_detail_bmi_start = findViewById(R.id.tv_baby_compare_detail_bmi_start);
        tv_baby_compare_detail_bmi_end = findViewById(R.id.tv_baby_compare_detail_bmi_end);
        img_baby_share_wechat = findViewById(R.id.img_baby_share_wechat);
        img_baby_share_wechat_discover = findViewById(R.id.img_baby_share_wechat_discover);
        img_baby_share_facebook = findViewById(R.id.img_baby_share_facebook);
        img_baby_share_save_local = findViewById(R.id.img_baby_share_save_local);
        cons_baby_compare_share = findViewById(R.id.cons_baby_compare_share);
    }


    /**
     * 从相册获得图片
     */
    private void openPhoto() {
        // Result arrives as PHOTO_RETURN, which starts the crop step in onActivityResult.
        Intent intentPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentPhoto, PHOTO_RETURN);
    }

    private void startPhotoZoom(Uri uri, int size) {
        // PhotoUtils builds the crop intent that writes to the path chosen by mIsLeftPhoto; its
        // result returns as CROP_RETURN.
        startActivityForResult(PhotoUtils.startPhotoZoom(uri, mIsLeftPhoto ? mLeftPhotoPath : mRightPhotoPath, size), CROP_RETURN);
    }

    /**
     * 当天零点时间戳
     */
    private long getZeroStamp(long timestamp) {
        // Uses the default time zone, so 14:35 on a day becomes 00:00 of that same local day;
        // getZeroStamp is what makes the day count in refreshData ignore the time of day.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timestamp);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }
}
