/*
 * Turns height, weight and body composition percentages into a standard weight, the weight to lose
 * or gain, an obesity grade and masses in kg.
 */
package cn.net.zalvotia.modulebodyfatscale.ble;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

/**
 * 体脂健康指标计算
 */
public class HealthyStatusUtil {

    /**
     * 标准体重(公斤)：男 (身高cm-80)*0.7，女 (身高cm-70)*0.6
     */
    public static float getStandardsWeight_kg(int sex, String height, Integer heightUnit) {
        float cm = UnitUtil.SynHeightUnit(heightUnit, "cm", height);
        if (sex == 1) {
            // Example: a 175 cm man gives (175 - 80) × 0.7 = 66.5 kg; any sex value other than 1
            // uses the female formula.
            return (cm - 80) * 0.7f;
        }
        return (cm - 70) * 0.6f;
    }

    /**
     * 控制体重(公斤)：标准体重与当前体重之差，负数表示需要减重
     */
    public static float getWeightContol(int sex, String height, Integer heightUnit, float kg, int unit) {
        return getStandardsWeight_kg(sex, height, heightUnit) - kg;
    }

    /**
     * 肥胖等级：按体重与标准体重之比，0 偏瘦(<90%)，1 标准(<110%)，2 超重(<120%)，3 肥胖(<130%)，4 重度肥胖
     */
    public static int ObesitylevelsStatus(String weight, int unit, float standardKg) {
        float kg = UnitUtil.getKg(weight, unit);
        if (standardKg <= 0) {
            // A standard weight of zero or below, such as from a height at or below 80 cm for a
            // man, yields grade 1 instead of being divided by.
            return 1;
        }
        float ratio = kg / standardKg;
        // Example: 73 kg against 66.5 kg gives a ratio of 1.098, which is below 1.1, so the grade
        // is 1.
        if (ratio < 0.9f) {
            return 0;
        } else if (ratio < 1.1f) {
            return 1;
        } else if (ratio < 1.2f) {
            return 2;
        } else if (ratio < 1.3f) {
            return 3;
        }
        return 4;
    }

    /** 去脂体重 = 体重 × (1 - 体脂率) */
    public static float getWeightWithout(Float bfr, float kg) {
        // bfr is a percentage and null counts as 0: 70 kg at 20 gives 56 kg, and 70 kg with null
        // gives 70 kg.
        return kg * (1 - (bfr == null ? 0 : bfr) / 100f);
    }

    /** 脂肪量 = 体重 × 体脂率 */
    public static float getFatMass(float kg, Float bfr) {
        return kg * (bfr == null ? 0 : bfr) / 100f;
    }

    /** 肌肉量 = 体重 × 肌肉率 */
    public static float getmusclemass(float kg, Float rom) {
        return kg * (rom == null ? 0 : rom) / 100f;
    }

    /** 蛋白量 = 体重 × 蛋白率 */
    public static float getproteinmass(float kg, Float pp) {
        return kg * (pp == null ? 0 : pp) / 100f;
    }
}
