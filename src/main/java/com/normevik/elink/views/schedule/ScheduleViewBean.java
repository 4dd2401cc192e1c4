/*
 * Immutable description of one band for ScheduleGradeView. color and label are used for drawing,
 * and min and max are the numeric bounds for band lookup and dot position. minStr is the boundary
 * text shown below the bar; that view does not read maxStr.
 */
package com.normevik.elink.views.schedule;

/**
 * 分段进度条的一段: [min, max)
 */
public class ScheduleViewBean {
    private int color;
    private String label;
    private String minStr;
    private float min;
    private String maxStr;
    private float max;

    public ScheduleViewBean(int color, String label, String minStr, float min, String maxStr, float max) {
        this.color = color;
        this.label = label;
        this.minStr = minStr;
        this.min = min;
        this.maxStr = maxStr;
        this.max = max;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public String getMinStr() {
        return minStr;
    }

    public float getMin() {
        return min;
    }

    public String getMaxStr() {
        return maxStr;
    }

    public float getMax() {
        return max;
    }
}
