/*
 * Chooses the runtime permissions needed for Bluetooth scanning and connecting according to the
 * Android release, together with the matching explanation string, and hands both to a
 * CheckPermissionUtils instance built once in the constructor. checkPermissions then forwards the
 * caller's listener to that instance. Exceptions in either step are printed and swallowed, so a
 * caller may simply never receive a callback.
 */
package com.normevik.modulebase.permission;

import android.Manifest;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.R;

/**
 * 蓝牙扫描/连接权限:Android 12起为BLUETOOTH_SCAN和BLUETOOTH_CONNECT,之前为精确定位
 */
public class CheckBluetoothPermissionUtils {
    private static final String BLUETOOTH_PERMISSION[] = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    private static final String LOCATION_PERMISSION[] = {Manifest.permission.ACCESS_FINE_LOCATION};
    private String mPermissionDescription = "";
    private CheckPermissionUtils mCheckPermissionUtils;

    public CheckBluetoothPermissionUtils(AppCompatActivity activity) {
        // The description uses the same API-level split as getPermissions, so the text shown
        // always matches the permissions being asked for.
        mPermissionDescription = activity.getString(getDescription());
        try {
            // If this throws, mCheckPermissionUtils stays null and every later checkPermissions
            // call does nothing.
            mCheckPermissionUtils = new CheckPermissionUtils(activity, getPermissions(), mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String[] getPermissions() {
        // On API 31 (S) and above, this asks for scan plus connect; on API 30 and below, it asks
        // for fine location only.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? BLUETOOTH_PERMISSION : LOCATION_PERMISSION;
    }

    private static int getDescription() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.string.basecore_bluetooth_permission : R.string.basecore_location_permission;
    }

    /**
     * 已有权限时直接回调,否则申请,同意后回调
     */
    public void checkPermissions(OnPermissionListener mOnPermissionListener) {
        try {
            // The null check covers a constructor that failed.
            if (mCheckPermissionUtils != null)
                mCheckPermissionUtils.requestPermission(mOnPermissionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
