package com.normevik.modulebase.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化和年龄计算(数字统一用Locale.US)
 */
public class TimeUtils {
    /**
     * 生日格式
     */
    private static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * yyyy-MM
     */
    public static String longtoYM(long time) {
        return format("yyyy-MM", time);
    }

    /**
     * 月中的日期 dd
     */
    public static String longtoDay(long time) {
        return format("dd", time);
    }

    /**
     * yyyy-MM-dd
     */
    public static String getTimeDayAll(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String longtotime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeSecondAll(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * 时分秒,用separator分隔,如 08:05:09
     */
    public static String getTimeSecond(long time, String separator) {
        return format("HH'" + separator.replace("'", "''") + "'mm'" + separator.replace("'", "''") + "'ss", time);
    }

    /**
     * 时长(毫秒)的整分钟数
     */
    public static int getTimeM(long duration) {
        return (int) (Math.abs(duration) / 60000L);
    }

    private static Calendar parseBirthday(String birthday) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.US).parse(birthday));
        return calendar;
    }

    /**
     * 生日(yyyy-MM-dd)到time时的整月数
     */
    private static int getMonths(String birthday, long time) {
        try {
            Calendar birth = parseBirthday(birthday);
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(time);
            int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                    + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
            if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
                months--;
            }
            return Math.max(months, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 周岁,生日为空或格式不对时为0
     */
    public static int getAge(String birthday) {
        return getMonths(birthday, System.currentTimeMillis()) / 12;
    }

    /**
     * 月龄
     */
    public static int getMon(String birthday) {
        return getMonths(birthday, System.currentTimeMillis());
    }

    /**
     * time时的年龄,如 "1"+year+"2"+month;不满一岁时只显示月
     */
    public static String showAge(String birthday, long time, String year, String month) {
        int months = getMonths(birthday, time);
        int years = months / 12;
        if (years > 0) {
            return years + year + (months % 12) + month;
        }
        return months + month;
    }
}
