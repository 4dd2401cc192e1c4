/*
 * Opens the broadcast body-fat scale module's private preferences file; until init(Context) runs,
 * the static field stays null.
 */
package zalvotia.net.modulebroadcastscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广播体脂秤模块的本地存储
 */
public class SPBroadCastBodyFat {
    private static SharedPreferences sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences("SPBroadCastBodyFat", Context.MODE_PRIVATE);
    }
}
