package com.normevik.sphygmometer.ble;

/**
 * 血压单位：0 mmHg，1 kPa
 */
public class SphyUnitUtil {
    public static final int UNIT_MMHG = 0;
    public static final int UNIT_KPA = 1;
    /**
     * 1 kPa = 7.50062 mmHg
     */
    private static final double KPA_TO_MMHG = 7.50062;

    public static String getBloodPressureUnitStr(int unit) {
        return unit == UNIT_KPA ? "kPa" : "mmHg";
    }

    /**
     * 转为mmHg
     *
     * @param value 记录的值；不带小数点时是设备上报的整数，有point位小数
     * @param point 小数位数
     * @param unit  单位
     */
    public static double getToMmhg(String value, int point, int unit) {
        double v = Double.parseDouble(value);
        if (!value.contains(".")) {
            v = v / Math.pow(10, point);
        }
        return unit == UNIT_KPA ? v * KPA_TO_MMHG : v;
    }
}
