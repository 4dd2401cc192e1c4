/*
 * Classifies a blood pressure reading in mmHg into levels 0 to 6. Systolic and diastolic are
 * graded on separate threshold ladders, and the higher grade is returned.
 */
package com.normevik.sphygmometer;

/**
 * 血压等级（mmHg）：0 低血压，1 理想，2 正常，3 正常偏高，4 轻度高血压，5 中度高血压，6 重度高血压。
 * 收缩压和舒张压分别定级，取较高的一级；低血压只看是否低于 90/60。
 */
public class CalcSphy {

    public static int status(long sys, long dia) {
        // The low check comes before grading, so 89/95 gives 0, while 90/60 is not low.
        if (sys < 90 || dia < 60) {
            return 0;
        }
        // For example, 135/78 grades 3 and 1 and returns 3.
        return Math.max(sysLevel(sys), diaLevel(dia));
    }

    private static int sysLevel(long sys) {
        if (sys >= 180) return 6;
        if (sys >= 160) return 5;
        if (sys >= 140) return 4;
        if (sys >= 130) return 3;
        if (sys >= 120) return 2;
        return 1;
    }

    private static int diaLevel(long dia) {
        if (dia >= 110) return 6;
        if (dia >= 100) return 5;
        if (dia >= 90) return 4;
        if (dia >= 85) return 3;
        if (dia >= 80) return 2;
        return 1;
    }
}
