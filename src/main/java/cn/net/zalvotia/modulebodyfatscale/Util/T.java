package cn.net.zalvotia.modulebodyfatscale.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 * Shows a toast; the duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class T {

    public static void show(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
