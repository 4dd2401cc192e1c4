/*
 * Opens the private SharedPreferences file named SPSphy into a static field; each init call
 * replaces it.
 */
package com.normevik.sphygmometer.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 血压计模块的本地存储
 */
public class SPSphy {
    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences("SPSphy", Context.MODE_PRIVATE);
    }
}
