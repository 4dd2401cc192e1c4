package com.normevik.modulebase.config;

/**
 * 应用内(本地)广播的action和附加数据键名
 */
public class BroadcastConfig {
    /**
     * 设备或用户数据变化,首页刷新
     */
    public static final String REFRESH_DEVICE_DATA = "com.normevik.elink.REFRESH_DEVICE_DATA";
    /**
     * app进入前台/后台
     */
    public static final String APP_FRONT_DESK = "com.normevik.elink.APP_FRONT_DESK";
    /**
     * boolean,true为前台
     */
    public static final String APP_FRONT_DESK_DATA = "app_front_desk_data";

}
