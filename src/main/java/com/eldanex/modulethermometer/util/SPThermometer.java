/*
 * Wraps one private SharedPreferences file for the thermometer: current device id, sub-user id,
 * compensation target and flag, and the low and high alert temperatures. init must run before
 * getInstance, which returns null until then; each call to init replaces the instance. Setters
 * write with apply, so the new value is readable at once in this process while the disk write
 * finishes in the background.
 */
package com.eldanex.modulethermometer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 体温计本地存储：当前设备、子用户、温度补偿和报警温度(℃)
 */
public class SPThermometer {
    private static final String NAME = "SPThermometer";
    private static final String DEVICE_ID = "deviceId";
    private static final String SUB_USER_ID = "subUserId";
    private static final String COMPENSATION = "compensation";
    private static final String HAS_COMPENSATION = "hasCompensation";
    private static final String ALERT_LOW = "alertLow";
    private static final String ALERT_HIGH = "alertHigh";

    private static SPThermometer sInstance;
    private final SharedPreferences mSp;

    private SPThermometer(Context context) {
        // Uses the application context, so the singleton does not hold on to an Activity.
        mSp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sInstance = new SPThermometer(context);
    }

    public static SPThermometer getInstance() {
        return sInstance;
    }

    public long getDeviceId() {
        // -1 means no device has been chosen; this value goes into the record queries and the
        // download request.
        return mSp.getLong(DEVICE_ID, -1);
    }

    public void setDeviceId(long deviceId) {
        mSp.edit().putLong(DEVICE_ID, deviceId).apply();
    }

    /** 当前监测的子用户，-1 表示还没选 */
    public long getSubUserId() {
        // ThermometerUtil filters the stored readings by this id together with the device id.
        return mSp.getLong(SUB_USER_ID, -1);
    }

    public void setSubUserId(long subUserId) {
        mSp.edit().putLong(SUB_USER_ID, subUserId).apply();
    }

    /** 补偿的目标温度(℃) */
    public float getCompensation() {
        // 37 ℃ until a value is stored.
        return mSp.getFloat(COMPENSATION, 37f);
    }

    public void setCompensation(float temp) {
        mSp.edit().putFloat(COMPENSATION, temp).apply();
    }

    public boolean getHasCompensation() {
        return mSp.getBoolean(HAS_COMPENSATION, false);
    }

    public void setHasCompensation(boolean has) {
        mSp.edit().putBoolean(HAS_COMPENSATION, has).apply();
    }

    /** 低温报警(℃) */
    public float getAlertLow() {
        // 34 ℃ until a value is stored under alertLow.
        return mSp.getFloat(ALERT_LOW, 34f);
    }

    /** 高温报警(℃) */
    public float getAlertHigh() {
        // 39.5 ℃ until a value is stored under alertHigh.
        return mSp.getFloat(ALERT_HIGH, 39.5f);
    }
}
