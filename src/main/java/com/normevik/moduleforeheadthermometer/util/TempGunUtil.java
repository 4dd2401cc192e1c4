/*
 * Provides constants and conversions for forehead thermometer readings: unit codes, a unit label,
 * conversion of a recorded reading to Celsius, and a three-way classification of a Celsius value.
 */
package com.normevik.moduleforeheadthermometer.util;

/**
 * 额温枪的单位和体温状态。单位：0 ℃，1 ℉
 */
public class TempGunUtil {
    public static final int UNIT_C = 0;
    public static final int UNIT_F = 1;
    /**
     * 体温状态：0 偏低，1 正常，2 发烧
     */
    public static final int STATE_LOW = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_FEVER = 2;

    public static String getUnitString(int unit) {
        return unit == UNIT_F ? "℉" : "℃";
    }

    /**
     * @param temp  记录的体温；不带小数点时是设备上报的整数，有point位小数
     * @param unit  单位
     * @param point 小数位数
     * @return 摄氏度
     */
    public static float tempUnitToC(String temp, int unit, int point) {
        float t = Float.parseFloat(temp);
        // With no decimal point the value is a scaled integer, so "365" with point 1 gives 36.5.
        // "36.5" is used as is, and point is ignored.
        if (!temp.contains(".")) {
            t = (float) (t / Math.pow(10, point));
        }
        // Any unit other than 1 is treated as Celsius; "986" with point 1 and unit 1 gives 98.6,
        // which converts to 37.0.
        return unit == UNIT_F ? (t - 32f) * 5f / 9f : t;
    }

    /**
     * 正常体温 36.0℃ ~ 37.3℃
     */
    public static int getStateByTemp(float tempC) {
        if (tempC < 36.0f) {
            return STATE_LOW;
        }
        // Both bounds of normal are inclusive: 36.0 and 37.3 are normal, and 37.4 is fever.
        return tempC <= 37.3f ? STATE_NORMAL : STATE_FEVER;
    }
}
