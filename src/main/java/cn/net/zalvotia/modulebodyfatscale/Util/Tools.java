/*
 * Converts a yyyy-MM-dd birthday to whole years of age, which the body-fat calculation uses.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类
 */
public class Tools {

    /**
     * 根据生日(yyyy-MM-dd)计算周岁，生日为空或格式不对时返回0
     */
    public static int getAge(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
            Calendar birth = Calendar.getInstance();
            birth.setTime(date);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Subtracts a year when this year's birthday has not come yet, for example someone
            // born in June and measured in March.
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            // A birthday in the future gives 0 instead of a negative age.
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
