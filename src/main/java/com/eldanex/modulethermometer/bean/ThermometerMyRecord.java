/*
 * Collects the readings of one monitoring session in three parallel lists and tracks the highest
 * reading as they arrive. Readings may mix units, so the comparison is made in Celsius.
 */
package com.eldanex.modulethermometer.bean;

import java.util.ArrayList;
import java.util.Date;

/**
 * 一次连续监测的记录：各次读数的时间、温度和单位，以及其中的最高温度。
 * Built by ThermometerUtil.requestRecords; createTime is the time of the first reading.
 */
public class ThermometerMyRecord {
    private final ArrayList<Long> mTimes = new ArrayList<>();
    private final ArrayList<Float> mTemps = new ArrayList<>();
    private final ArrayList<Integer> mUnits = new ArrayList<>();
    private float mMaxTemp;
    /**
     * Starts far below any real reading, so the first reading added becomes the maximum.
     */
    private float mMaxTempC = -1000f;
    private int mMaxTempUnit;
    private long mMaxTempTime;
    private boolean mIsCheck;

    /** 加一次读数(按时间先后) */
    public void add(long time, float temp, int unit) {
        mTimes.add(time);
        mTemps.add(temp);
        mUnits.add(unit);
        // Fahrenheit is converted only for the comparison; for example, 100.4 ℉ counts as 38.0 ℃.
        // The stored maximum keeps its own value and unit, and a tie keeps the earlier reading.
        float c = unit == 0 ? temp : (temp - 32f) / 1.8f;
        if (c > mMaxTempC) {
            mMaxTempC = c;
            mMaxTemp = temp;
            mMaxTempUnit = unit;
            mMaxTempTime = time;
        }
    }

    public long getCreateTime() {
        // An empty record reports 0, which the date getters turn into the epoch.
        return mTimes.isEmpty() ? 0 : mTimes.get(0);
    }

    public Date getMinDate() {
        return new Date(getCreateTime());
    }

    public Date getMaxDate() {
        return new Date(mTimes.isEmpty() ? 0 : mTimes.get(mTimes.size() - 1));
    }

    public Date getMaxTempDate() {
        return new Date(mMaxTempTime);
    }

    public float getMaxTemp() {
        return mMaxTemp;
    }

    public int getMaxTempUnit() {
        return mMaxTempUnit;
    }

    /** 记录显示用的单位：最高温度那次读数的单位 */
    public int getUnit() {
        return mMaxTempUnit;
    }

    /**
     * The lists are returned live, not copied.
     */
    public ArrayList<Long> getTimes() {
        return mTimes;
    }

    public ArrayList<Float> getTemps() {
        return mTemps;
    }

    public ArrayList<Integer> getUnits() {
        return mUnits;
    }

    public boolean getIsCheck() {
        return mIsCheck;
    }

    public void setIsCheck(boolean isCheck) {
        mIsCheck = isCheck;
    }
}
