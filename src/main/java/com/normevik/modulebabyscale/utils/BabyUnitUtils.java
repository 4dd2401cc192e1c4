/*
 * Converts baby-scale weight and length readings between display units and formats differences for
 * display. Every weight conversion or difference goes through kilograms: getWeightToKg converts in
 * and kgToUnit converts out. Lengths go through centimetres. Text output passes through format,
 * which rounds half up to the requested number of decimals.
 */
package com.normevik.modulebabyscale.utils;

import java.math.BigDecimal;

/**
 * 婴儿秤单位换算
 * Weight units: 0 kg, 1 jin (0.5 kg), 2 lb, 3 lb:oz (text "lb:oz", e.g. "7:8.5").
 * Height / head circumference units: 0 cm, 1 inch. The value "-1" means not measured.
 */
public class BabyUnitUtils {
    public static final int WEIGHT_KG = 0;
    public static final int WEIGHT_JIN = 1;
    public static final int WEIGHT_LB = 2;
    public static final int WEIGHT_LB_OZ = 3;
    public static final int HEIGHT_CM = 0;
    public static final int HEIGHT_INCH = 1;
    /**
     * Exact pound-to-kilogram factor; jin uses a fixed factor of 2 per kg instead.
     */
    private static final float KG_PER_LB = 0.45359237f;
    private static final float CM_PER_INCH = 2.54f;

    public static String getWeightUnitStr(int unit) {
        switch (unit) {
            case WEIGHT_JIN:
                return "jin";
            case WEIGHT_LB:
                return "lb";
            case WEIGHT_LB_OZ:
                return "lb:oz";
            default:
                return "kg";
        }
    }

    public static String getHeightUnitStr(int unit) {
        return unit == HEIGHT_INCH ? "inch" : "cm";
    }

    /** 体重文字(point 位小数)换成公斤；不是数字时为0 */
    public static float getWeightToKg(int unit, String weight, int point) {
        if (weight == null) {
            return 0;
        }
        try {
            // A colon in the text means lb:oz even when the unit says otherwise, and ounces are
            // divided by 16; "7:8" gives 7.5 lb, about 3.40 kg, while "7" alone counts as 0 oz.
            if (unit == WEIGHT_LB_OZ || weight.contains(":")) {
                String[] parts = weight.trim().split(":");
                float lb = Float.parseFloat(parts[0]) + (parts.length > 1 ? Float.parseFloat(parts[1]) / 16f : 0);
                return lb * KG_PER_LB;
            }
            float value = Float.parseFloat(weight.trim());
            switch (unit) {
                case WEIGHT_JIN:
                    return value / 2f;
                case WEIGHT_LB:
                    return value * KG_PER_LB;
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            // Non-numeric text yields 0 instead of an exception, so callers always get a number.
            return 0;
        }
    }

    /** 公斤换成 unit 的数值(lb:oz 时为磅) */
    private static float kgToUnit(float kg, int unit) {
        switch (unit) {
            case WEIGHT_JIN:
                return kg * 2f;
            case WEIGHT_LB:
            case WEIGHT_LB_OZ:
                // For lb:oz the result stays in decimal pounds; babyWeightToUnit later splits it
                // into pounds and ounces.
                return kg / KG_PER_LB;
            default:
                return kg;
        }
    }

    /**
     * 体重变化(新 - 旧)，按新记录的单位(lb:oz 时为磅)
     */
    public static float babyWeightVary(String oldWeight, String newWeight, int oldUnit, int newUnit, int oldPoint, int newPoint) {
        // Both readings go through kg so records in different units can be compared; old 3.5 kg
        // and new 8 jin give 4.0 - 3.5 = 0.5 kg, returned in jin as 1.0.
        float kg = getWeightToKg(newUnit, newWeight, newPoint) - getWeightToKg(oldUnit, oldWeight, oldPoint);
        return kgToUnit(kg, newUnit);
    }

    /** 体重变化量的文字(绝对值，符号由调用者加) */
    public static String babyWeightToUnit(int unit, float value, int point) {
        float abs = Math.abs(value);
        if (unit == WEIGHT_LB_OZ) {
            // Whole pounds plus the fraction times 16 as ounces to one decimal; 7.5 lb gives
            // "7:8.0".
            int lb = (int) abs;
            return lb + ":" + format((abs - lb) * 16f, 1);
        }
        return format(abs, point);
    }

    /** 体重从 from 单位换成 to 单位的文字 */
    public static String getWeightToUnit(int from, int to, String weight, int point) {
        // Round trip through kg with the same point for the output; 10 lb to kg with point 1 gives
        // 4.5359, shown as "4.5".
        return babyWeightToUnit(to, kgToUnit(getWeightToKg(from, weight, point), to), point);
    }

    /** 身高(或头围)文字换成厘米；"-1" 或不是数字时为0 */
    public static float babyHeightToCm(int unit, String height, int point) {
        // The not-measured marker and null both count as 0 cm.
        if (height == null || "-1".equals(height)) {
            return 0;
        }
        try {
            float value = Float.parseFloat(height.trim());
            return unit == HEIGHT_INCH ? value * CM_PER_INCH : value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 身高(或头围)变化(新 - 旧)，两者都是 unit 单位 */
    public static float babyHeightVary(String oldHeight, String newHeight, int unit) {
        try {
            // Both texts are taken as the same unit and subtracted without conversion; null or
            // non-numeric input gives 0.
            return Float.parseFloat(newHeight.trim()) - Float.parseFloat(oldHeight.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** 身高变化量的文字(绝对值) */
    public static String babyHeightToUnit(int unit, float value, int point) {
        return format(Math.abs(value), point);
    }

    /** 身高从 from 单位换成 to 单位的文字；"-1" 原样返回 */
    public static String getHeightToUnit(int from, int to, String height, int point) {
        if (height == null || "-1".equals(height)) {
            // The not-measured marker passes through unchanged so the caller can still recognise
            // it.
            return height;
        }
        float cm = babyHeightToCm(from, height, point);
        // 50 cm to inch with point 1: 50 / 2.54 = 19.685, shown as "19.7".
        return format(to == HEIGHT_INCH ? cm / CM_PER_INCH : cm, point);
    }

    /** BMI = 体重(kg) / 身高(m)²，一位小数；身高为0时为0 */
    public static float getBMI(float kg, float cm) {
        if (cm <= 0) {
            return 0;
        }
        float m = cm / 100f;
        // Rounded to one decimal; 10 kg and 75 cm give 10 / 0.5625 = 17.78, returned as 17.8.
        return Math.round(kg / (m * m) * 10f) / 10f;
    }

    private static String format(float value, int point) {
        // Going through Float.toString keeps binary float noise out of BigDecimal, so 2.45f rounds
        // as 2.45 to "2.5" at one decimal; a negative point is treated as 0.
        return new BigDecimal(Float.toString(value)).setScale(Math.max(point, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
