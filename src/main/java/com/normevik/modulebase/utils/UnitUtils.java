package com.normevik.modulebase.utils;

/**
 * 温度单位换算
 */
public class UnitUtils {
    /**
     * 摄氏度转华氏度
     */
    public static float CToF(float c) {
        return c * 9f / 5f + 32f;
    }

    /**
     * 华氏度转摄氏度
     */
    public static float FToC(float f) {
        return (f - 32f) * 5f / 9f;
    }
}
