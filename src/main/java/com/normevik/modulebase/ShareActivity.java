/*
 * Base activity that adds a share action to the menu, either for an image rendered from subclass
 * views or for an xls file built from subclass rows. The target picked in SharePopDialog
 * (Facebook, WeChat or save) is stored in shareShape. The content is then built on a worker
 * thread, which posts CREATESUCCESS to MyHandler. The handler re-posts shareShape as a new message
 * and carries out the target on the main thread. isPic, set by the subclass, chooses between the
 * image and file paths and the popup options, and the window is dimmed while the popup shows.
 */
package com.normevik.modulebase;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.SharePopDialog;
import com.normevik.modulebase.permission.CheckStorageWritePermissionUtils;
import com.normevik.modulebase.utils.BitmapScreenUtils;
import com.normevik.modulebase.utils.ExcelUtil;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.ProjectBean;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ShareSaveUtils;
import com.normevik.modulethird.ThirdLoginShare;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the views for an image share, or the title row and rows for an xls share.
 * locationView must be set before the share menu item is used, because it anchors the popup.
 */
public abstract class ShareActivity extends AppCompatActivity {
    /**
     * Target picked in the popup; it is stored before the content is built and sent again as the
     * message code once building ends.
     */
    private int shareShape = 0;
    private MyHandler myHandler;
    /**
     * Written on the worker thread and read by the handler; recycled and cleared before each new
     * image share.
     */
    private Bitmap picbitMap;
    private SharePopDialog sharePopDialog;
    private HintDataDialog mHintDataDialog;
    private String[] WRITE_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION = 101;
    protected final int WRITE_SERVER = 102;
    private String excelFileName; //xls文件名称
    private String filePath;      //xls文件路径
    private String xlsname;
    private String mSavePath;

    private String[] xlstitle;
    private List<ProjectBean> projectBeanList;

    /**
     * 是否分享图片
     */
    protected boolean isPic;

    private List<View> views;

    protected View locationView;

    protected abstract List<ProjectBean> initXls();

    protected abstract String[] initXlsTitleName();

    protected abstract List<View> initPic();

    private static final int CREATESUCCESS = 200;

    @Override
    protected void attachBaseContext(Context newBase) {
        //保存在本地的语言设置
        int languageId = SP.getInstance().getLanguageId();
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase,languageId));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created on the main thread here, so messages posted from worker threads
        // are handled on the main thread.
        myHandler = new WeakReference<>(new MyHandler()).get();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Two-step dispatch: CREATESUCCESS becomes a new message whose code is shareShape,
            // which reaches the target branches below.
            switch (msg.what) {
                case CREATESUCCESS:
                    myHandler.sendEmptyMessage(shareShape);
                    break;
                case SharePopDialog.SHARE_FACEBOOK:     // facebook分享
                    // Facebook takes only the bitmap; a file share shows a message instead.
                    if (isPic) {
                        //图片分享
                        if (ThirdLoginShare.getInstance().isFacebookInstalled(ShareActivity.this)) {
                            ThirdLoginShare.getInstance().fbBitmapShare(picbitMap,ShareActivity.this);
                        }else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                        }
                    } else {
                        //文件分享
                        MyToast.makeText(ShareActivity.this, ShareActivity.this.getString(R.string.facebook_cant_share_file), Toast.LENGTH_SHORT);
                    }
                    break;
                case SharePopDialog.SHARE_WECHAT:     // 微信分享
                    if (isPic) {
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            ThirdLoginShare.getInstance().wxBitmapShare(picbitMap, 0);
                        }else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            // WeChat file share gets the full path and the bare file name.
                            ThirdLoginShare.getInstance().ShareFileToWeiXin(excelFileName, xlsname);
                        }else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);

                        }
                    }
                    break;
                case SharePopDialog.SHARE_SAVE:     // 分享保存
                    // Saving an image first needs storage write permission; the xls file already
                    // sits in the app's own storage, so only its path is shown.
                    if (isPic) {
                        //图片分享
                        initPermissions();
                    } else {
                        //文件分享
                        Toast.makeText(ShareActivity.this, getResources().getString(R.string.save_success) + excelFileName, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.img_public_right) {
            if (isPic) {
                // Content is built only after a target is picked, so the subclass supplies its
                // views or rows as they are at that moment.
                sharePopDialog = new SharePopDialog(ShareActivity.this, true, true, true, shape -> {
                    shareShape = shape;
                    views = initPic();
                    initShare();
                });
            } else {
                sharePopDialog = new SharePopDialog(ShareActivity.this, true, false, true, shape -> {
                    shareShape = shape;
                    xlstitle = initXlsTitleName();
                    projectBeanList = initXls();
                    initShareXls();
                });
            }
            // Dims the window to 0.6 alpha while the popup shows; the dismiss listener restores
            // full alpha.
            setPopShowing(true);
            sharePopDialog.setOnDismissListener(() -> setPopShowing(false));
            sharePopDialog.showAtLocation(locationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        // Also passes the share item to super and returns its result.
        return super.onOptionsItemSelected(item);
    }
    private void setPopShowing(boolean show) {
        if (show) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.6f;
            getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            getWindow().setAttributes(params);
        }
    }

    private void initShare() {
        // Frees the previous share's bitmap before a new one is rendered.
        if (picbitMap != null) {
            picbitMap.recycle();
        }
        picbitMap = null;

        // Set once per activity to the public Pictures directory.
        if (mSavePath == null) {
            mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        }
        createPicture();
    }


    private void createPicture() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With null views, no bitmap and no message are produced, so picking a target does
                // nothing further.
                if (views == null) {
                    return;
                }
                picbitMap = BitmapScreenUtils.getScreenBitmap(views);
                // If rendering gives null, no message is sent and the share stops here.
                if (picbitMap != null) {
                    myHandler.sendEmptyMessage(CREATESUCCESS);
                }
            }
        }).start();
    }

    /**
     * 初始化分享xls
     */
    private void initShareXls() {
        // xls files go in an "Ailink" folder under the app's external files directory, created on
        // demand.
        filePath = getExternalFilesDir(null) + "/Ailink";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // With a null title row or row list, the folder exists but no file is written and no
        // message is sent.
        if (xlstitle == null) {
            return;
        }
        if (projectBeanList == null) {
            return;
        }
        createXls();
    }

    /**
     * 创建xls
     */
    private void createXls() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
                // The name is the current time in yyyy-MM-dd_HH-mm-ss form plus ".xls"; Locale.US
                // keeps the digits ASCII, and two shares in the same second get the same name.
                final String fileName = String.format("%1$s.xls", sdf.format(new Date()));
                xlsname = fileName;
                excelFileName = filePath + "/" + fileName;
                //初始化
                ExcelUtil.initExcel(excelFileName, xlstitle, "sheet1");
                //向xls写入数据
                ExcelUtil.writeObjListToExcel(projectBeanList, excelFileName);
                // Posted once both write steps have returned, with no check on their outcome.
                myHandler.sendEmptyMessage(CREATESUCCESS);
            }
        }).start();
    }

    /**
     * 初始化许权限
     */
    private void initPermissions() {
        // When permission is missing it is requested, and the save runs after the request callback
        // returns.
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(this)) {
            new CheckStorageWritePermissionUtils(ShareActivity.this).checkPermissions(result -> {
                onPermissionsOk();
            });
        } else {
            onPermissionsOk();
        }
    }


    private void onPermissionsOk() {
        // The save outcome is shown to the user as a short toast.
        ShareSaveUtils.saveImageToGallery(ShareActivity.this, picbitMap, new ShareSaveUtils.OnSaveListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(ShareActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(ShareActivity.this, getResources().getString(R.string.save_failer), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
