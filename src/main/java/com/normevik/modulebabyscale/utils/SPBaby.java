/*
 * Wraps the private SharedPreferences file "SPBaby", opened through the application context; init
 * creates or replaces the single instance.
 */
package com.normevik.modulebabyscale.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 婴儿秤本地存储
 */
public class SPBaby {
    private static final String NAME = "SPBaby";
    private static SPBaby sInstance;
    private final SharedPreferences mSp;

    private SPBaby(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sInstance = new SPBaby(context);
    }
}
