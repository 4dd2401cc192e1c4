/*
 * Opens the private SharedPreferences file named SPTempGun and keeps it in a static field; each
 * init call replaces the held instance.
 */
package com.normevik.moduleforeheadthermometer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 额温枪模块的本地存储
 */
public class SPTempGun {
    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences("SPTempGun", Context.MODE_PRIVATE);
    }
}
