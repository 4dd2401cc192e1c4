/*
 * Shows toasts through one shared static Toast. Each call cancels the previous toast, so quick
 * successive messages replace each other instead of queuing.
 */
package com.normevik.modulebase.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框: makeText 直接显示, 连续提示时替换上一个, 不会排队
 */
public class MyToast {
    private static Toast sToast;

    public static void makeText(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context is used so the static field does not keep an Activity reachable.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }

    public static void makeText(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        makeText(context, context.getString(resId), duration);
    }
}
