/*
 * Holds one forehead-thermometer reading: a creation time, the user, sub-user and device ids, the
 * temperature as text and two int settings. The constructor or setters fill it, and getters return
 * the values as stored.
 */
package com.normevik.greendaolib.bean;

/**
 * A forehead-thermometer reading.
 */
public class ForeHeadRecord {

    /**
     * Only createTime is boxed; the three ids are primitive long and read 0, not null, when never
     * set.
     */
    private Long createTime;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    /**
     * The temperature is kept as a String. tempUnit and tempPoint are ints, so an unset value
     * reads 0 and cannot be told apart from an explicit 0.
     */
    private String temp;
    private int tempUnit;
    private int tempPoint;

    public ForeHeadRecord() {
    }

    /**
     * appUserId, subUserId and deviceId are adjacent long parameters, so swapping them still
     * compiles.
     */
    public ForeHeadRecord(Long createTime, long appUserId, long subUserId, long deviceId, String temp, int tempUnit, int tempPoint) {
        this.createTime = createTime;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.temp = temp;
        this.tempUnit = tempUnit;
        this.tempPoint = tempPoint;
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

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public int getTempPoint() {
        return tempPoint;
    }

    public void setTempPoint(int tempPoint) {
        this.tempPoint = tempPoint;
    }

}
