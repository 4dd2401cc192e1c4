/*
 * Opens the private SharedPreferences file named SPThird and keeps it in a static field; each init
 * call replaces the held instance.
 */
package com.normevik.modulethird.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 第三方登录模块的本地存储
 */
public class SPThird {
    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences("SPThird", Context.MODE_PRIVATE);
    }
}
