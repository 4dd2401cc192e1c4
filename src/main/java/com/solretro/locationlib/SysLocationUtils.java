/*
 * Holds the application context rather than the one passed in. getContext returns null until init
 * has run.
 */
package com.solretro.locationlib;

import android.content.Context;

/**
 * 系统定位初始化：保存应用的Context，供MyLocationUtils使用
 */
public class SysLocationUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    static Context getContext() {
        return sContext;
    }
}
