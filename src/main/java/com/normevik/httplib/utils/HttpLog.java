/*
 * Debug-only logging for the network library: both methods write under the fixed tag HttpLog, put
 * the caller's tag in front of the message, and print nothing until init(true).
 */
package com.normevik.httplib.utils;

import android.util.Log;

/**
 * 网络库的日志，只有 init(true) 之后才输出
 */
public class HttpLog {
    private static final String TAG = "HttpLog";
    private static boolean isDebug = false;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(TAG, tag + ": " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(TAG, tag + ": " + msg);
        }
    }
}
