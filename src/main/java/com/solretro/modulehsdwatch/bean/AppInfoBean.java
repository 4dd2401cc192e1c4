/*
 * Holds one app's push setting: whether its notifications are forwarded, its package name string
 * and the type code sent to the watch. Gson saves it through SPWatch, so the field names are the
 * stored JSON keys.
 */
package com.solretro.modulehsdwatch.bean;

/**
 * Describe:消息推送的应用配置（保存在SPWatch中）
 */
public class AppInfoBean {
    /**
     * 是否推送
     */
    private boolean status;
    /**
     * 应用包名
     */
    private String packageNames;
    /**
     * 发给手表的应用类型 0…17（见PackNameUtils.getPackName）
     */
    private int notificationConfig;

    public AppInfoBean(boolean status, String packageNames, int notificationConfig) {
        this.status = status;
        this.packageNames = packageNames;
        this.notificationConfig = notificationConfig;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Status is the only field with a setter; the package name and type code are fixed once the
     * bean is built.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getPackageNames() {
        return packageNames;
    }

    public int getNotificationConfig() {
        return notificationConfig;
    }
}
