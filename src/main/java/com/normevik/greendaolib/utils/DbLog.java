package com.normevik.greendaolib.utils;

import android.util.Log;

/**
 * Log of the database library.
 */
public class DbLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

}
