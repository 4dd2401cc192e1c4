/*
 * Holds one height reading with its creation time, the user, sub-user and device ids, the height
 * as text and an int unit. The constructor or setters store the values, and getters return them
 * unchanged.
 */
package com.normevik.greendaolib.bean;

/**
 * A height-meter reading.
 */
public class HeightRecord {

    private Long createTime;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    /**
     * height is text and is not parsed here; heightUnit is an int and reads 0 when never set.
     */
    private String height;
    private int heightUnit;

    public HeightRecord() {
    }

    /**
     * The three long ids are adjacent, so a swapped argument order compiles; createTime alone
     * accepts null.
     */
    public HeightRecord(Long createTime, long appUserId, long subUserId, long deviceId, String height, int heightUnit) {
        this.createTime = createTime;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.height = height;
        this.heightUnit = heightUnit;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

}
