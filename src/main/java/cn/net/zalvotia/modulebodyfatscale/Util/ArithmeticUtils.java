/*
 * Estimates body composition from impedance. Fat-free mass comes from height squared over
 * impedance plus weight and sex terms. Fat, water, muscle, protein and visceral values are derived
 * from it and written back rounded to one decimal.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import com.normevik.greendaolib.bean.BodyFatRecord;

/**
 * 体脂算法：由体重、身高、年龄、性别和阻抗(adc)算出体脂率等成分
 */
public class ArithmeticUtils {
    private static ArithmeticUtils sInstance;

    public static ArithmeticUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ArithmeticUtils();
        }
        return sInstance;
    }

    /**
     * 算出成分并写回同一条记录后返回。阻抗为0或身高、体重无效时不计算，记录原样返回。
     *
     * @param algorithm 设备算法号(目前只有一种生物电阻抗算法)
     * @param sex       1 男，0 女
     * @param heightCm  身高(厘米)
     * @param kg        体重(公斤)
     * @param adc       阻抗(欧姆)
     */
    public BodyFatRecord getBodyFat(BodyFatRecord record, int algorithm, int sex, float heightCm, float kg, int age, int adc) {
        if (record == null || adc <= 0 || heightCm <= 0 || kg <= 0) {
            return record;
        }
        // 去脂体重(FFM)：0.518·H²/R + 0.231·W + 4.229·sex - 4.104 (+7 对应典型电抗)
        float ffm = 0.518f * heightCm * heightCm / adc + 0.231f * kg + 4.229f * (sex == 1 ? 1 : 0) + 2.9f;
        // Keeps fat-free mass between 40 % and 95 % of weight, so body fat stays between 5 % and
        // 60 %.
        ffm = Math.max(Math.min(ffm, kg * 0.95f), kg * 0.4f);
        float fat = kg - ffm;
        // Example: 170 cm, 500 ohm, 70 kg and male give ffm ≈ 53.24, fat ≈ 16.76 kg and bfr 23.9
        // %.
        float bfr = fat / kg * 100f;
        float water = ffm * 0.73f / kg * 100f;
        float bone = ffm * 0.05f;
        float muscle = (ffm - bone) / kg * 100f;
        float protein = (ffm - ffm * 0.73f - bone) / kg * 100f;
        float visceral = Math.max(1f, Math.min(30f, bfr * 0.3f + age * 0.1f - (sex == 1 ? 2f : 4f)));
        record.setBfr(round1(bfr));
        record.setVwc(round1(water));
        record.setRom(round1(muscle));
        record.setPp(round1(protein));
        record.setUvi(round1(visceral));
        return record;
    }

    private static float round1(float v) {
        // Rounds half up to one decimal; for example, 55.52 becomes 55.5.
        return Math.round(v * 10f) / 10f;
    }
}
