/*
 * Builds reference ranges for the user data screens. It gives resting heart rate band boundaries
 * by age, with a lookup from a reading to its band index. It also gives height percentile
 * boundaries estimated from a mean for each age. Height boundaries come out in centimetres and can
 * be formatted as cm or inch strings.
 */
package com.normevik.elink.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户数据界面的标准区间: 静息心率分级, 身高百分位
 */
public class UserDataUtils {

    private static UserDataUtils instance;

    /**
     * 身高百分位 3rd,10th,25th,50th,75th,90th,97th 及上界对应的 z 值
     */
    private static final float[] HEIGHT_Z = {-1.88f, -1.28f, -0.67f, 0f, 0.67f, 1.28f, 1.88f, 2.5f};
    /**
     * 0~18 岁平均身高(cm), 下标为年龄
     */
    private static final float[] HEIGHT_MEAN = {50f, 76f, 87f, 96f, 103f, 110f, 116f, 122f, 128f, 133f,
            138f, 144f, 150f, 156f, 162f, 166f, 168f, 169f, 170f};

    public static UserDataUtils getInstance() {
        if (instance == null) {
            instance = new UserDataUtils();
        }
        return instance;
    }

    /**
     * 静息心率分级边界(bpm), 7 个边界 6 段: 过慢, 优秀, 良好, 正常, 偏快, 过快
     */
    public List<Float> getNormalHeartRateList(int age) {
        List<Float> list = new ArrayList<>();
        float[] bounds;
        // Ages 1 to 11 use the higher child boundaries. Age 0, negative ages and ages 12 and above
        // use the adult set.
        if (age > 0 && age < 12) {
            bounds = new float[]{50f, 70f, 80f, 90f, 100f, 120f, 200f};
        } else {
            bounds = new float[]{40f, 60f, 70f, 80f, 90f, 100f, 180f};
        }
        for (float b : bounds) {
            list.add(b);
        }
        return list;
    }

    /**
     * @return heartrate_status 的下标 0~5
     */
    public int getHeartRateStatus(int age, int heartRate) {
        List<Float> list = getNormalHeartRateList(age);
        // Only the five inner boundaries are compared, so the first and last values never change
        // the result. For example, an adult at 65 bpm first falls below 70 at i=2 and gets band 1.
        for (int i = 1; i < list.size() - 1; i++) {
            if (heartRate < list.get(i)) {
                return i - 1;
            }
        }
        // Readings at or above the sixth boundary (100 for adults) fall into the top band, index
        // 5.
        return list.size() - 2;
    }

    /**
     * 身高百分位边界(cm), 8 个边界 7 段
     */
    public List<Float> getNormalHeightList(int age) {
        // Age is clamped to 0..18, so older ages use the 18-year mean of 170 cm.
        float mean = HEIGHT_MEAN[Math.max(0, Math.min(age, HEIGHT_MEAN.length - 1))];
        // The SD is taken as 4% of the mean. For age 18 that gives sd 6.8, and the 3rd-percentile
        // bound is 170 - 1.88*6.8 = 157.216.
        float sd = mean * 0.04f;
        List<Float> list = new ArrayList<>();
        for (float z : HEIGHT_Z) {
            // Rounds to one decimal by scaling by 10: 157.216 becomes 1572, then 157.2.
            list.add(Math.round((mean + z * sd) * 10) / 10f);
        }
        return list;
    }

    /**
     * 身高百分位边界的显示文字
     *
     * @param unitId 0:cm 1:inch
     */
    public List<String> getNormalHeightShowList(int age, int unitId) {
        List<String> list = new ArrayList<>();
        for (float cm : getNormalHeightList(age)) {
            if (unitId == 1) {
                // Inches are converted from the already rounded cm value, e.g. 157.2 / 2.54
                // becomes "61.9".
                list.add(String.format(Locale.US, "%.1f", cm / 2.54f));
            } else {
                list.add(String.format(Locale.US, "%.1f", cm));
            }
        }
        return list;
    }
}
