/*
 * Converts weights between kg and the other units through pounds, using the exact pound factor,
 * and heights between cm and inches. The parsing methods return 0 on empty or non-numeric text
 * instead of throwing. Formatting goes through BigDecimal with half-up rounding.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import java.math.BigDecimal;

/**
 * 体重、身高单位换算
 * Weight units: 0 kg, 1 jin (0.5 kg), 2 lb, 3 st, 4 st:lb (text "st:lb", e.g. "10:5.2").
 * Height units: 0 cm, 1 inch.
 */
public class UnitUtil {
    public static final int WEIGHT_KG = 0;
    public static final int WEIGHT_JIN = 1;
    public static final int WEIGHT_LB = 2;
    public static final int WEIGHT_ST = 3;
    public static final int WEIGHT_ST_LB = 4;
    public static final int HEIGHT_CM = 0;
    public static final int HEIGHT_INCH = 1;

    private static final float KG_PER_LB = 0.45359237f;
    private static final float CM_PER_INCH = 2.54f;

    public static String weightUnitToString(int unit) {
        switch (unit) {
            case WEIGHT_JIN:
                return "jin";
            case WEIGHT_LB:
                return "lb";
            case WEIGHT_ST:
                return "st";
            case WEIGHT_ST_LB:
                return "st:lb";
            default:
                // Unknown unit numbers, including -1, show as kg.
                return "kg";
        }
    }

    /**
     * 把某单位的体重文字换算成公斤；文字为空或不是数字时返回0
     */
    public static float getKg(String weight, Integer unit) {
        if (weight == null || weight.trim().isEmpty()) {
            return 0;
        }
        try {
            int u = unit == null ? WEIGHT_KG : unit;
            // Any text containing a colon is read as st:lb, whatever the unit says. For example,
            // "10:5.2" gives (10·14 + 5.2) × 0.45359237 ≈ 65.86 kg.
            if (u == WEIGHT_ST_LB || weight.contains(":")) {
                String[] parts = weight.trim().split(":");
                float st = Float.parseFloat(parts[0]);
                // "10" with unit 4 has no part after a colon and counts as 10 st and 0 lb.
                float lb = parts.length > 1 ? Float.parseFloat(parts[1]) : 0;
                return (st * 14 + lb) * KG_PER_LB;
            }
            float value = Float.parseFloat(weight.trim());
            switch (u) {
                case WEIGHT_JIN:
                    // One jin is half a kilogram, so 140 jin gives 70 kg.
                    return value / 2f;
                case WEIGHT_LB:
                    return value * KG_PER_LB;
                case WEIGHT_ST:
                    return value * 14 * KG_PER_LB;
                default:
                    // Unit 0 and any unknown unit are treated as kg.
                    return value;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 磅数转成 "st:lb" 文字，磅保留一位小数
     */
    public static String stLb(float lb) {
        // Truncates to whole stones; for example, 145.2 lb gives 10 st and 5.2 lb, shown as
        // "10:5.2".
        int st = (int) (lb / 14);
        float rest = lb - st * 14;
        return st + ":" + format(rest, 1);
    }

    /**
     * 公斤换算成目标单位，按 point 位小数输出；st:lb 的磅固定一位小数
     */
    public static String KgtoOther(float kg, int unit, int point) {
        switch (unit) {
            case WEIGHT_JIN:
                return format(kg * 2f, point);
            case WEIGHT_LB:
                return format(kg / KG_PER_LB, point);
            case WEIGHT_ST:
                return format(kg / KG_PER_LB / 14f, point);
            case WEIGHT_ST_LB: {
                float lb = kg / KG_PER_LB;
                // Works on the magnitude and adds the sign afterwards. The integer cast truncates
                // toward zero, so -145.2 lb would otherwise come out as "-10:-5.2".
                String text = stLb(Math.abs(lb));
                return lb < 0 ? "-" + text : text;
            }
            default:
                return format(kg, point);
        }
    }

    /**
     * 身高换算：把 heightUnit 单位的 height(文字) 换成 toUnit("cm" 或 "inch")；不是数字时返回0
     */
    public static float SynHeightUnit(Integer heightUnit, String toUnit, String height) {
        float value;
        try {
            value = height == null ? 0 : Float.parseFloat(height.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        // Only unit 1 is treated as inches; null or any other value counts as cm, so 70 inches
        // gives 177.8 cm.
        float cm = (heightUnit != null && heightUnit == HEIGHT_INCH) ? value * CM_PER_INCH : value;
        if ("inch".equals(toUnit)) {
            // Any target other than "inch" returns cm.
            return cm / CM_PER_INCH;
        }
        return cm;
    }

    private static String format(float value, int point) {
        // Going through Float.toString avoids binary float noise, so 2.25 with one decimal becomes
        // 2.3. A negative point is clamped to 0.
        return new BigDecimal(Float.toString(value)).setScale(Math.max(point, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
    }

}
