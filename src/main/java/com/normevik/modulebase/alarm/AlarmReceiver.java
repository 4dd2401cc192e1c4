/*
 * Handles a fired weigh-in reminder: posts a high-priority notification that opens the app's
 * launch activity. It then asks AlarmUtils.set for the same reminder's next occurrence, so each
 * reminder runs as a chain of one-shot alarms.
 */
package com.normevik.modulebase.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.normevik.modulebase.R;

/**
 * 称重提醒到时:发通知并设置下一次提醒
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "basecore_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reminder's request code also serves as the notification id and the PendingIntent
        // request code. Repeats of one reminder replace its earlier notification, while different
        // reminders stay separate.
        int requestCode = intent.getIntExtra(AlarmUtils.EXTRA_ID, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating a channel that already exists again does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.basecore_alarm_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.basecore_alarm_title, context.getString(R.string.app_name)))
                .setContentText(context.getString(R.string.basecore_alarm_content))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(android.app.PendingIntent.getActivity(context, requestCode, launch,
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
        }
        try {
            NotificationManagerCompat.from(context).notify(CHANNEL_ID, requestCode, builder.build());
        } catch (SecurityException e) {
            // 没有通知权限(Android 13起需要POST_NOTIFICATIONS)
        }
        // Reuses the received intent's extras and counts from now, so the next trigger is strictly
        // later than this one.
        AlarmUtils.set(context, requestCode, intent, System.currentTimeMillis());
    }
}
