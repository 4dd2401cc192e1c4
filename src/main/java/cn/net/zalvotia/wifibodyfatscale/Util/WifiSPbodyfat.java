/*
 * Opens the private SharedPreferences file WifiSPbodyfat in init and keeps it in a static field
 * for the module.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * WiFi体脂秤模块的本地存储
 */
public class WifiSPbodyfat {
    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences("WifiSPbodyfat", Context.MODE_PRIVATE);
    }
}
