/*
 * Info logging gated by a static flag: until init passes true, i writes nothing, and the tag stays
 * ThirdLog until init sets another.
 */
package com.normevik.modulethird.utils;

import android.util.Log;

/**
 * 第三方登录模块的日志
 */
public class ThirdLog {
    private static boolean sDebug;
    private static String sTag = "ThirdLog";

    public static void init(boolean debug, String tag) {
        sDebug = debug;
        sTag = tag;
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(sTag, msg);
        }
    }
}
