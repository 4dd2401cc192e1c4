/*
 * Opens the private SharedPreferences file named SPHeightMeter into a static field; every init
 * call replaces the stored instance.
 */
package com.normevik.moduleheightmeter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 身高仪模块的本地存储
 */
public class SPHeightMeter {
    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences("SPHeightMeter", Context.MODE_PRIVATE);
    }
}
