/*
 * Stand-in for Tencent Bugly's crash reporting. The served SDK reports to its servers, which this machine
 * cannot reach: this one keeps the app id and user id it is given and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String sAppId;
    private static String sUserId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        sAppId = appId;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }
}
