/*
 * Requests write access to external storage through CheckPermissionUtils, but only on Android 6.0
 * to 9, where it is asked for at runtime. On any other version both the request and the static
 * check report success without asking. The constructors build the helper with the write-storage
 * explanation text, and checkPermissions either starts the request or skips it.
 */
package com.normevik.modulebase.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.normevik.modulebase.R;

/**
 * 写存储权限
 */
public class CheckStorageWritePermissionUtils {
    private static final String STORAGE_WRITE_PERMISSION[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String mPermissionDescription = "";
    private CheckPermissionUtils mCheckPermissionUtils;

    public CheckStorageWritePermissionUtils(AppCompatActivity activity) {
        mPermissionDescription = activity.getString(R.string.write_stroge_permission);
        initPermissions(activity);
    }

    public CheckStorageWritePermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.write_stroge_permission);
        initPermissions(fragment);
    }

    /**
     * Built for every version, even where checkPermissions will not use it.
     */
    private void initPermissions(Fragment fragment) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(fragment, STORAGE_WRITE_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initPermissions(AppCompatActivity activity) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(activity, STORAGE_WRITE_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outside Android 6.0 to 9 the listener gets onPermissionsSuccess straight away with the write
     * permission name; e.g. on Android 10 no prompt is shown. An exception from the listener is
     * printed and swallowed.
     */
    public void checkPermissions(OnPermissionListener mOnPermissionListener) {
        try {
            if (mCheckPermissionUtils != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                mCheckPermissionUtils.requestPermission(mOnPermissionListener);
            else {
                mOnPermissionListener.onPermissionsSuccess(STORAGE_WRITE_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same version window as checkPermissions; inside it the real grant state decides,
     * outside it the answer is true.
     */
    public static boolean checkPermissionIsOk(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return CheckPermissionUtils.checkPermissionIsOk(mContext, STORAGE_WRITE_PERMISSION);
        else
            return true;
    }
}
