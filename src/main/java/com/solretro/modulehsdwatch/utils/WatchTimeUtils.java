/*
 * Formats a minute-of-day count as zero-padded hours and minutes, e.g. 605 gives "10:05".
 */
package com.solretro.modulehsdwatch.utils;

import java.util.Locale;

/**
 * Describe:手表时间格式
 */
public class WatchTimeUtils {

    /**
     * 当天的分钟数转成 "HH:mm"，例如 480 -> "08:00"
     */
    public static String getFormatTime(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
