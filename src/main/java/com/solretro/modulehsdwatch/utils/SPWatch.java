/*
 * Reads and writes watch settings in one private SharedPreferences file through a singleton.
 * Simple values each have their own key; the reminder list and the push list are stored as Gson
 * JSON strings. Every write uses apply, so the change is visible in memory at once and is written
 * to disk in the background. Each getter's default is what callers see before the first save.
 */
package com.solretro.modulehsdwatch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solretro.modulehsdwatch.bean.AppInfoBean;
import com.solretro.modulehsdwatch.bean.WatchRemindBean;

import java.util.List;

/**
 * Describe:手表设置的本地保存（所有手表共用，不按MAC区分）。列表以JSON保存。
 * 使用前需调用init(Context)，手表的基类Activity在onCreate中调用。
 */
public class SPWatch {
    private static final String SP_NAME = "SPWatch";
    private static final String HEALTHY_CONFIG = "healthyConfig";
    private static final String WATCH_REMIND_DATA = "watchRemindData";
    private static final String WEARING_METHOD = "wearingMethod";
    private static final String WATCH_NOTIFICATION_ALL = "watchNotificationAll";
    private static final String WATCH_NOTIFICATION_DATA = "watchNotificationData";
    private static final String TURN_WRIST_LIGHT = "turnWristLight";
    private static final String SPORTS_GOAL = "sportsGoal";
    private static final String DISTANCE_UNIT = "distanceUnit";
    private static final String TEMPERATURE_UNIT = "temperatureUnit";
    private static final String WEATHER_SYN_TYPE = "weatherSynType";
    private static final String CITY_INFO = "cityInfo";
    private static final String TEMPERATURE = "temperature";

    /**
     * Static and set without locking; getInstance returns whatever the last init call built.
     */
    private static SPWatch mInstance;
    private SharedPreferences mSp;
    private final Gson mGson = new Gson();

    private SPWatch(Context context) {
        // Uses the application context so the singleton does not hold on to an activity.
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Each call replaces the instance; values already saved are kept because they live in the
        // same file.
        mInstance = new SPWatch(context);
    }

    /**
     * init(Context)之后才不为null
     */
    public static SPWatch getInstance() {
        return mInstance;
    }

    /**
     * 心率自动测量
     */
    public void setHealthyConfig(boolean healthyConfig) {
        mSp.edit().putBoolean(HEALTHY_CONFIG, healthyConfig).apply();
    }

    public boolean isHealthyConfig() {
        // Defaults to off when nothing is saved.
        return mSp.getBoolean(HEALTHY_CONFIG, false);
    }

    /**
     * 定时提醒（久坐、喝水）
     */
    public void setWatchRemindData(List<WatchRemindBean> list) {
        // The whole list is saved as one JSON string, so a save replaces the previous list.
        mSp.edit().putString(WATCH_REMIND_DATA, mGson.toJson(list)).apply();
    }

    /**
     * @return 没有保存时为null
     */
    public List<WatchRemindBean> getWatchRemindData() {
        String json = mSp.getString(WATCH_REMIND_DATA, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type; without it Gson would return maps instead of
        // WatchRemindBean objects.
        return mGson.fromJson(json, new TypeToken<List<WatchRemindBean>>() {
        }.getType());
    }

    /**
     * 佩戴方式 true:左手(选项0) false:右手(选项1)
     */
    public void setWearingMethod(boolean left) {
        mSp.edit().putBoolean(WEARING_METHOD, left).apply();
    }

    public boolean getWearingMethod() {
        // Defaults to true, so the left hand is assumed until a choice is saved.
        return mSp.getBoolean(WEARING_METHOD, true);
    }

    /**
     * 消息推送总开关 1开 0关
     */
    public void setWatchNotificationAll(int all) {
        mSp.edit().putInt(WATCH_NOTIFICATION_ALL, all).apply();
    }

    public int getWatchNotificationAll() {
        // Defaults to 0, so push is off until it is switched on.
        return mSp.getInt(WATCH_NOTIFICATION_ALL, 0);
    }

    public void setWatchNotificationData(List<AppInfoBean> list) {
        mSp.edit().putString(WATCH_NOTIFICATION_DATA, mGson.toJson(list)).apply();
    }

    /**
     * @return 没有保存时为null
     */
    public List<AppInfoBean> getWatchNotificationData() {
        String json = mSp.getString(WATCH_NOTIFICATION_DATA, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type, so each element comes back as an AppInfoBean.
        return mGson.fromJson(json, new TypeToken<List<AppInfoBean>>() {
        }.getType());
    }

    /**
     * 抬腕亮屏
     */
    public void setTurnWristLight(boolean turnWristLight) {
        mSp.edit().putBoolean(TURN_WRIST_LIGHT, turnWristLight).apply();
    }

    public boolean getTurnWristLight() {
        // Defaults to off when nothing is saved.
        return mSp.getBoolean(TURN_WRIST_LIGHT, false);
    }

    /**
     * 运动目标（步数），默认5000
     */
    public void setSportsGoal(int step) {
        mSp.edit().putInt(SPORTS_GOAL, step).apply();
    }

    public int getSportsGoal() {
        // The 5000 default matches the goal dialog's own default, which sits on wheel index 4.
        return mSp.getInt(SPORTS_GOAL, 5000);
    }

    /**
     * 距离单位 true:英制(选项1) false:公制(选项0)
     */
    public void setDistanceUnit(boolean imperial) {
        mSp.edit().putBoolean(DISTANCE_UNIT, imperial).apply();
    }

    public boolean getDistanceUnit() {
        // Defaults to metric when nothing is saved.
        return mSp.getBoolean(DISTANCE_UNIT, false);
    }

    /**
     * 温度单位 true:℉ false:℃
     */
    public void setTemperatureUnit(boolean isF) {
        mSp.edit().putBoolean(TEMPERATURE_UNIT, isF).apply();
    }

    public boolean getTemperatureUnit() {
        // Defaults to Celsius when nothing is saved.
        return mSp.getBoolean(TEMPERATURE_UNIT, false);
    }

    /**
     * 天气同步方式 false:默认(定位) true:手动
     */
    public void setWeatherSynType(boolean manual) {
        mSp.edit().putBoolean(WEATHER_SYN_TYPE, manual).apply();
    }

    public boolean getWeatherSynType() {
        // Defaults to location-based sync when nothing is saved.
        return mSp.getBoolean(WEATHER_SYN_TYPE, false);
    }

    /**
     * 城市信息 "城市;纬度;经度"
     */
    public void setCityInfo(String cityInfo) {
        mSp.edit().putString(CITY_INFO, cityInfo).apply();
    }

    public String getCityInfo() {
        // Returns an empty string, not null, when nothing is saved, so callers splitting on ';'
        // get one empty part.
        return mSp.getString(CITY_INFO, "");
    }

    /**
     * 最近一次同步的温度 "最低;最高"（摄氏度），由WatchBleDevice.synchronizeTheWeather保存
     */
    public void setTemperature(String temperature) {
        mSp.edit().putString(TEMPERATURE, temperature).apply();
    }

    public String getTemperature() {
        // Returns an empty string, not null, until a weather sync has saved a value.
        return mSp.getString(TEMPERATURE, "");
    }
}
