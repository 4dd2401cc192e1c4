/*
 * Immutable record of one heart rate reading: creation time, rate and unit text, all fixed at
 * construction.
 */
package com.normevik.elink.activity.data.bean;

/**
 * 一条心率记录
 */
public class HeartRateDataBean {
    private long createTime;
    private int heartRate;
    private String unit;

    public HeartRateDataBean(long createTime, int heartRate, String unit) {
        this.createTime = createTime;
        this.heartRate = heartRate;
        this.unit = unit;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        // The rate and unit are joined with no space. For example, rate 72 and unit "bpm" print as
        // "...72bpm}".
        return "HeartRateDataBean{" + createTime + ", " + heartRate + unit + "}";
    }
}
