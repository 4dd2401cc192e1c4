/*
 * Immutable point for AboutScrollLineChart. value sets the point's height relative to the other
 * points, and label is the text drawn above it; the chart reads no other field.
 */
package com.normevik.elink.views.linechart;

/**
 * 折线图的一个点
 */
public class ScrollLineChartBean {
    private long time;
    private float value;
    private String label;
    private String unit;

    public ScrollLineChartBean(long time, float value, String label, String unit) {
        this.time = time;
        this.value = value;
        this.label = label;
        this.unit = unit;
    }

    public long getTime() {
        return time;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getUnit() {
        return unit;
    }
}
