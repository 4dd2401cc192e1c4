/*
 * Requests the storage or image-reading permission that fits the running Android version, with an
 * explanation text from resources, by delegating to CheckPermissionUtils. Android 13 and later ask
 * for READ_MEDIA_IMAGES, Android 10 to 12 for READ_EXTERNAL_STORAGE, and older versions for both
 * read and write external storage. The constructors prepare the helper for an activity or fragment
 * host, checkPermissions later starts the request, and the static check applies the same version
 * choice without prompting.
 */
package com.normevik.modulebase.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.normevik.modulebase.R;

/**
 * 读写权限
 */
public class CheckStoragePermissionUtils {
    private static final String STORAGE_PERMISSION[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String READ_EXTERNAL_STORAGE_PERMISSION[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String MEDIA_IMAGES_PERMISSION[] = {Manifest.permission.READ_MEDIA_IMAGES};
    /**
     * Shown in the dialog after a refusal; the media text on Android 13 and later, the storage
     * text otherwise.
     */
    private String mPermissionDescription = "";
    private CheckPermissionUtils mCheckPermissionUtils;

    /**
     * The description is chosen before initPermissions because the helper receives it at
     * construction.
     */
    public CheckStoragePermissionUtils(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mPermissionDescription = activity.getString(R.string.read_media_images_permission);
        else
            mPermissionDescription = activity.getString(R.string.write_stroge_permission);
        initPermissions(activity);
    }

    public CheckStoragePermissionUtils(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mPermissionDescription = fragment.getString(R.string.read_media_images_permission);
        else
            mPermissionDescription = fragment.getString(R.string.write_stroge_permission);
        initPermissions(fragment);
    }

    /**
     * A failure is printed and leaves mCheckPermissionUtils null, which makes checkPermissions do
     * nothing.
     */
    private void initPermissions(Fragment fragment) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                mCheckPermissionUtils = new CheckPermissionUtils(fragment, MEDIA_IMAGES_PERMISSION, mPermissionDescription);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                mCheckPermissionUtils = new CheckPermissionUtils(fragment, READ_EXTERNAL_STORAGE_PERMISSION, mPermissionDescription);
            else
                mCheckPermissionUtils = new CheckPermissionUtils(fragment, STORAGE_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same version choice as the fragment form; e.g. on Android 11 the helper gets only
     * READ_EXTERNAL_STORAGE.
     */
    private void initPermissions(AppCompatActivity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                mCheckPermissionUtils = new CheckPermissionUtils(activity, MEDIA_IMAGES_PERMISSION, mPermissionDescription);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                mCheckPermissionUtils = new CheckPermissionUtils(activity, READ_EXTERNAL_STORAGE_PERMISSION, mPermissionDescription);
            else
                mCheckPermissionUtils = new CheckPermissionUtils(activity, STORAGE_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request, including attaching the helper fragment to its host, starts only here, not at
     * construction.
     */
    public void checkPermissions(OnPermissionListener mOnPermissionListener) {
        try {
            if (mCheckPermissionUtils != null)
                mCheckPermissionUtils.requestPermission(mOnPermissionListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the version branches of initPermissions, so the result matches what checkPermissions
     * would ask for; e.g. on Android 9 both read and write must be granted.
     */
    public static boolean checkPermissionIsOk(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return CheckPermissionUtils.checkPermissionIsOk(mContext, MEDIA_IMAGES_PERMISSION);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return CheckPermissionUtils.checkPermissionIsOk(mContext, READ_EXTERNAL_STORAGE_PERMISSION);
        else
            return CheckPermissionUtils.checkPermissionIsOk(mContext, STORAGE_PERMISSION);
    }

}
