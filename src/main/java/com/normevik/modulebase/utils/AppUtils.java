/*
 * Reads this app's version name and builds a one-line description of the phone from Build fields.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * app与手机信息
 */
public class AppUtils {
    private static final String TAG = AppUtils.class.getName();

    /**
     * 版本名,取不到时为""
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null in the manifest data, so null is turned into "" like the
            // lookup failure.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, "getVersionName:" + e.getMessage());
            return "";
        }
    }

    /**
     * 登录时上传的手机信息:品牌 型号 Android版本
     */
    public static String getPhoneInfo() {
        // The result has the form "<brand> <model> Android <release>", with single spaces.
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
