/*
 * Wraps one private SharedPreferences file, http_sp, for the network library; init must run before
 * getInstance, which otherwise returns null.
 */
package com.normevik.httplib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网络库自己的 SharedPreferences
 */
public class SPHttp {
    private static final String SP_NAME = "http_sp";
    private static SPHttp sSPHttp;
    private SharedPreferences mSharedPreferences;

    private SPHttp(Context context) {
        // Uses the application context so the Activity or Service passed in is not retained.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sSPHttp = new SPHttp(context);
    }

    public static SPHttp getInstance() {
        return sSPHttp;
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return mSharedPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes asynchronously without blocking the caller.
        mSharedPreferences.edit().putString(key, value).apply();
    }
}
