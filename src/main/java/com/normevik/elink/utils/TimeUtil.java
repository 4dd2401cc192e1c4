/*
 * Formats a millisecond epoch timestamp as "yyyy-MM-dd HH:mm" in the device's default time zone,
 * with US-locale digits.
 */
package com.normevik.elink.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 毫秒时间戳 -> "yyyy-MM-dd HH:mm"
     */
    public static String getDateDefaultTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }
}
