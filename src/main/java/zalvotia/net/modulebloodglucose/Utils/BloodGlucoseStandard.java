/*
 * Classifies a glucose reading as low, normal or high for its measuring period, converting it to
 * mmol/L first. It also picks a period from the clock time and gives the matching colour or
 * fasting range text. getColor and getStandardText share one rule: below 3.9 is low, above the
 * period's upper limit is high, and anything else, including both limits themselves, is normal.
 */
package zalvotia.net.modulebloodglucose.Utils;

import java.util.Calendar;

import zalvotia.net.modulebloodglucose.R;

/**
 * 血糖标准。测量时段（bloodglucose_test_time的下标）：0空腹，1早餐后，2午餐前，3午餐后，4晚餐前，
 * 5晚餐后，6睡前，7随机。结果（bloodglucose_test_standard的下标）：0偏低，1正常，2偏高。
 * 标准（standard=0，mmol/L）：下限3.9；空腹/餐前/睡前上限6.1，餐后7.8，随机11.1。
 */
public class BloodGlucoseStandard {
    public static final int RESULT_LOW = 0;
    public static final int RESULT_NORMAL = 1;
    public static final int RESULT_HIGH = 2;
    public static final float LOW_LIMIT = 3.9f;
    public static final float FASTING_HIGH = 6.1f;
    private static final float AFTER_MEAL_HIGH = 7.8f;
    private static final float RANDOM_HIGH = 11.1f;

    /**
     * 按时钟给出测量时段
     */
    public static int getTimeType(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Minutes since midnight. For example, 10:15 gives 615, which falls in [540, 660) and
        // returns 1.
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (minute >= 5 * 60 && minute < 9 * 60) {
            return 0;
        } else if (minute < 11 * 60 && minute >= 9 * 60) {
            return 1;
        } else if (minute < 12 * 60 + 30 && minute >= 11 * 60) {
            return 2;
        } else if (minute < 16 * 60 && minute >= 12 * 60 + 30) {
            return 3;
        } else if (minute < 18 * 60 + 30 && minute >= 16 * 60) {
            return 4;
        } else if (minute < 21 * 60 && minute >= 18 * 60 + 30) {
            return 5;
        }
        // Every time from 21:00 through 04:59 lands here. This method only returns 0 to 6, never
        // 7.
        return 6;
    }

    /**
     * 该时段的上限（mmol/L）
     */
    private static float getHighLimit(int timeType) {
        // After-meal periods 1, 3 and 5 use 7.8 and period 7 uses 11.1. Periods 0, 2, 4 and 6, and
        // any other number, use 6.1.
        switch (timeType) {
            case 1:
            case 3:
            case 5:
                return AFTER_MEAL_HIGH;
            case 7:
                return RANDOM_HIGH;
            default:
                return FASTING_HIGH;
        }
    }

    /**
     * @param standard 标准，只有0
     * @return 结果下标 0偏低 1正常 2偏高
     */
    public static int getStandardText(int standard, int timeType, float value, int unit) {
        // For example, 126 mg/dL converts to 7.0 mmol/L, which is high for period 0 (above 6.1)
        // but normal for period 1 (at most 7.8).
        float mmol = BloodUnit.unitConvert(unit, BloodUnit.MMOL_L, value);
        if (mmol < LOW_LIMIT) {
            return RESULT_LOW;
        } else if (mmol > getHighLimit(timeType)) {
            return RESULT_HIGH;
        }
        return RESULT_NORMAL;
    }

    /**
     * @return 结果对应的颜色资源
     */
    public static int getColor(int timeType, int standard, int unit, float value) {
        switch (getStandardText(standard, timeType, value, unit)) {
            case RESULT_LOW:
                return R.color.bloodglucose_low;
            case RESULT_HIGH:
                return R.color.bloodglucose_high;
            default:
                return R.color.bloodglucose_normal;
        }
    }

    /**
     * 空腹正常范围文字，例如 "3.9-6.1"（mmol/L）或 "70-110"（mg/dL）
     */
    public static String getRangeStr(int standard, int unit) {
        if (unit == BloodUnit.MG_DL) {
            // Rounded conversions: 3.9 × 18 = 70.2 becomes 70, and 6.1 × 18 = 109.8 becomes 110.
            return Math.round(BloodUnit.unitConvert(BloodUnit.MMOL_L, BloodUnit.MG_DL, LOW_LIMIT)) + "-"
                    + Math.round(BloodUnit.unitConvert(BloodUnit.MMOL_L, BloodUnit.MG_DL, FASTING_HIGH));
        }
        // Float concatenation gives "3.9-6.1".
        return LOW_LIMIT + "-" + FASTING_HIGH;
    }
}
