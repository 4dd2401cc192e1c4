/*
 * Plain data holder for one brushing record: a no-argument constructor, an all-fields constructor
 * and a getter and setter per field, with no checks, conversions or derived values. Boxed fields
 * (Long, Integer) can hold null, while the primitive ones fall back to 0 when the no-argument
 * constructor is used.
 */
package com.normevik.greendaolib.bean;

/**
 * One brushing. createTime is the key; toothbrushId is the server id, -1 until uploaded.
 */
public class ToothBrushRecord {

    /**
     * Boxed so a record can exist without a key; any code that unboxes it into a long before one
     * is set throws NullPointerException.
     */
    private Long createTime;
    private Long toothbrushId;
    private long appUserId;
    private long deviceId;
    private long subUserId;
    private String mac;
    //2 = 本地
    private int dataFrom;
    /**
     * Primitive, unlike the Integer fields after it, so it reads 0 rather than null when never
     * set.
     */
    private int brushdefaultTime;
    /**
     * These Integer fields may be null; unboxing a null one into an int throws
     * NullPointerException, so callers need a null check first.
     */
    private Integer lastBattery;
    private Integer brushTime;
    private Integer brushTimeLeft;
    private Integer brushTimeRight;
    private Integer brushModel;

    /**
     * Leaves every object field null and every primitive field at 0.
     */
    public ToothBrushRecord() {
    }

    /**
     * Stores each argument exactly as passed, with no validation; brushTime, brushTimeLeft,
     * brushTimeRight and brushModel are adjacent Integers, so swapping two of them still compiles
     * and silently mixes up the values.
     */
    public ToothBrushRecord(Long createTime, Long toothbrushId, long appUserId, long deviceId, long subUserId, String mac, int dataFrom, int brushdefaultTime, Integer lastBattery, Integer brushTime, Integer brushTimeLeft, Integer brushTimeRight, Integer brushModel) {
        this.createTime = createTime;
        this.toothbrushId = toothbrushId;
        this.appUserId = appUserId;
        this.deviceId = deviceId;
        this.subUserId = subUserId;
        this.mac = mac;
        this.dataFrom = dataFrom;
        this.brushdefaultTime = brushdefaultTime;
        this.lastBattery = lastBattery;
        this.brushTime = brushTime;
        this.brushTimeLeft = brushTimeLeft;
        this.brushTimeRight = brushTimeRight;
        this.brushModel = brushModel;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getToothbrushId() {
        return toothbrushId;
    }

    public void setToothbrushId(Long toothbrushId) {
        this.toothbrushId = toothbrushId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    public int getBrushdefaultTime() {
        return brushdefaultTime;
    }

    public void setBrushdefaultTime(int brushdefaultTime) {
        this.brushdefaultTime = brushdefaultTime;
    }

    public Integer getLastBattery() {
        return lastBattery;
    }

    public void setLastBattery(Integer lastBattery) {
        this.lastBattery = lastBattery;
    }

    public Integer getBrushTime() {
        return brushTime;
    }

    public void setBrushTime(Integer brushTime) {
        this.brushTime = brushTime;
    }

    public Integer getBrushTimeLeft() {
        return brushTimeLeft;
    }

    public void setBrushTimeLeft(Integer brushTimeLeft) {
        this.brushTimeLeft = brushTimeLeft;
    }

    public Integer getBrushTimeRight() {
        return brushTimeRight;
    }

    public void setBrushTimeRight(Integer brushTimeRight) {
        this.brushTimeRight = brushTimeRight;
    }

    public Integer getBrushModel() {
        return brushModel;
    }

    public void setBrushModel(Integer brushModel) {
        this.brushModel = brushModel;
    }

}
