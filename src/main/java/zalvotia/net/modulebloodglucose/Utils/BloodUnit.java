/*
 * Converts glucose values between unit 1 (mmol/L) and unit 2 (mg/dL) using the factor 18, and
 * gives each unit's display text.
 */
package zalvotia.net.modulebloodglucose.Utils;

/**
 * 血糖单位：1 mmol/L，2 mg/dL（1 mmol/L = 18 mg/dL）
 */
public class BloodUnit {
    public static final int MMOL_L = 1;
    public static final int MG_DL = 2;
    private static final float MG_PER_MMOL = 18f;

    public static String unitToString(int unit) {
        switch (unit) {
            case MMOL_L:
                return "mmol/L";
            case MG_DL:
                return "mg/dL";
            default:
                return "";
        }
    }

    /**
     * 单位换算，未知单位原值返回
     */
    public static float unitConvert(int from, int to, float value) {
        if (from == to) {
            return value;
        }
        if (from == MG_DL && to == MMOL_L) {
            // For example, 90 mg/dL gives 5.0 mmol/L.
            return value / MG_PER_MMOL;
        }
        if (from == MMOL_L && to == MG_DL) {
            // For example, 5.5 mmol/L gives 99 mg/dL.
            return value * MG_PER_MMOL;
        }
        // Unknown unit pairs pass the value through unchanged.
        return value;
    }
}
