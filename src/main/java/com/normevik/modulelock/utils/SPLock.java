/*
 * Opens the private SharedPreferences file named SPLock into a static field; each init call
 * replaces the held instance.
 */
package com.normevik.modulelock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 门锁模块的本地存储
 */
public class SPLock {
    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences("SPLock", Context.MODE_PRIVATE);
    }
}
