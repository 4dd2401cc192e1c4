/*
 * Converts a kilogram reading given as text into the display string for one of the protocol's
 * weight units, rounding half-up to the requested number of decimals.
 */
package com.normevik.modulebase.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 体重单位换算(单位编号同蓝牙协议): 0 kg, 1 斤, 2 lb:oz, 3 oz, 4 st:lb, 5 g, 6 lb
 */
public class AllUnitUtils {
    private static final float KG_TO_LB = 2.2046226f;

    /**
     * kg值转成指定单位的显示字符串
     *
     * @param unit 目标单位
     * @param kg   kg值(字符串),不是数字时原样返回
     * @param dec  小数位数
     */
    public static String getWeightKgToOther(int unit, String kg, int dec) {
        float value;
        try {
            // Non-numeric text is returned unchanged; a null kg throws inside the try and is
            // returned as null.
            value = Float.parseFloat(kg.trim());
        } catch (Exception e) {
            return kg;
        }
        switch (unit) {
            case 1:
                return format(value * 2f, dec);
            case 2: {
                float lb = value * KG_TO_LB;
                int wholeLb = (int) lb;
                // The fraction of a pound becomes ounces. For 1 kg: 2.2046 lb gives "2:" plus
                // 0.2046×16 = 3.27 oz, which is "2:3.3" with dec 1.
                return wholeLb + ":" + format((lb - wholeLb) * 16f, dec);
            }
            case 3:
                return format(value * KG_TO_LB * 16f, dec);
            case 4: {
                float lb = value * KG_TO_LB;
                // Whole stones come from the pound value, and the rest stays in pounds. For 70 kg:
                // 154.32 lb gives 11 st, with 0.32 lb left over.
                int st = (int) (lb / 14f);
                return st + ":" + format(lb - st * 14f, dec);
            }
            case 5:
                // Grams always have 0 decimals, whatever dec is.
                return format(value * 1000f, 0);
            case 6:
                return format(value * KG_TO_LB, dec);
            default:
                // Unit 0 and any unknown unit number stay in kg.
                return format(value, dec);
        }
    }

    private static String format(float value, int dec) {
        // Going through Float.toString keeps the float's short decimal form out of BigDecimal's
        // exact binary expansion. A negative dec is clamped to 0.
        return new BigDecimal(Float.toString(value)).setScale(Math.max(dec, 0), RoundingMode.HALF_UP).toPlainString();
    }
}
