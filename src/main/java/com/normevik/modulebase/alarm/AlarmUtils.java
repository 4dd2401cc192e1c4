/*
 * Schedules weigh-in reminders. startAlarm cancels the alarms it set before. For each open
 * reminder of the given device, it puts hour, minute and week into an intent and calls set. set
 * computes the next trigger with nextTime and registers a wake-up alarm. AlarmReceiver calls set
 * again each time an alarm fires. The request codes in use live only in this singleton's memory.
 */
package com.normevik.modulebase.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.modulebase.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 体脂秤称重提醒:用AlarmManager在设定的时间(小时、分钟、重复的星期)触发AlarmReceiver发通知
 * week为"1,2,3"形式,1为周一…7为周日;为空时每天提醒
 */
public class AlarmUtils {
    private static final String TAG = AlarmUtils.class.getName();
    static final String EXTRA_ID = "alarm_id";
    static final String EXTRA_DEVICE_ID = "alarm_device_id";
    static final String EXTRA_HOUR = "alarm_hour";
    static final String EXTRA_MINUTE = "alarm_minute";
    static final String EXTRA_WEEK = "alarm_week";
    private static AlarmUtils instance;
    private final Context mContext;
    private final AlarmManager mAlarmManager;
    /**
     * 已设置的提醒(用于重新设置前取消)
     */
    private final List<Integer> mRequestCodes = new ArrayList<>();

    private AlarmUtils(Context context) {
        // Keeps the application context so the singleton does not hold an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    public static synchronized AlarmUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmUtils(context);
        }
        return instance;
    }

    /**
     * 取消之前设置的提醒,再为该设备打开的提醒设置下一次触发时间
     */
    public synchronized void startAlarm(List<AlarmData> list, long deviceId) {
        // Cancelling matches a PendingIntent by request code and intent filter, not extras, so a
        // bare intent to the receiver is enough to cancel each earlier alarm.
        for (int requestCode : mRequestCodes) {
            mAlarmManager.cancel(pendingIntent(mContext, requestCode, new Intent(mContext, AlarmReceiver.class)));
        }
        mRequestCodes.clear();
        if (list == null) {
            return;
        }
        for (AlarmData alarmData : list) {
            if (alarmData == null || !alarmData.getOpen() || alarmData.getDeviceId() != deviceId) {
                continue;
            }
            // A reminder without an id falls back to the current list size as its request code.
            int requestCode = alarmData.getId() == null ? mRequestCodes.size() : alarmData.getId().intValue();
            Intent intent = new Intent(mContext, AlarmReceiver.class);
            intent.putExtra(EXTRA_ID, requestCode);
            intent.putExtra(EXTRA_DEVICE_ID, deviceId);
            intent.putExtra(EXTRA_HOUR, alarmData.getHour());
            intent.putExtra(EXTRA_MINUTE, alarmData.getMinute());
            intent.putExtra(EXTRA_WEEK, alarmData.getWeek());
            set(mContext, requestCode, intent, System.currentTimeMillis());
            mRequestCodes.add(requestCode);
        }
    }

    /**
     * 设置intent中提醒在from之后的下一次触发
     */
    static void set(Context context, int requestCode, Intent intent, long from) {
        long time = nextTime(intent.getIntExtra(EXTRA_HOUR, 0), intent.getIntExtra(EXTRA_MINUTE, 0),
                intent.getStringExtra(EXTRA_WEEK), from);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setAndAllowWhileIdle fires once, even in Doze, so nothing repeats here; the chain
        // continues only through AlarmReceiver.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent(context, requestCode, intent));
        L.i(TAG, "alarm " + requestCode + " at " + time);
    }

    private static PendingIntent pendingIntent(Context context, int requestCode, Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // request code.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * from之后第一个符合小时、分钟和星期的时间
     */
    static long nextTime(int hour, int minute, String week, long from) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(from);
        // Starts from today at the requested time with seconds cleared. From Monday 09:00, with
        // 08:30 and week "1,3", today's 08:30 has passed and Tuesday is not listed, so Wednesday
        // 08:30 is returned.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Eight candidates cover today plus a full week, so a listed weekday is reached even when
        // today's time has passed.
        for (int i = 0; i < 8; i++) {
            if (calendar.getTimeInMillis() > from && isWeekDay(calendar, week)) {
                return calendar.getTimeInMillis();
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    private static boolean isWeekDay(Calendar calendar, String week) {
        if (week == null || week.trim().isEmpty()) {
            return true;
        }
        // Calendar: 周日=1…周六=7 转成 周一=1…周日=7
        int day = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Entries are trimmed and compared as text, so "1, 3" also matches.
        for (String s : week.split(",")) {
            if (s.trim().equals(String.valueOf(day))) {
                return true;
            }
        }
        return false;
    }
}
