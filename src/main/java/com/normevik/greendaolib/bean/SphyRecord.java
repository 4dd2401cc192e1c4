/*
 * Holds one blood-pressure reading: the creation time, an optional server id, the user, sub-user
 * and device ids, both pressures as text, the pulse, two int settings and two optional Integer
 * answers. The constructor or setters fill it, and getters return what was stored. No method
 * checks ranges or relations between values.
 */
package com.normevik.greendaolib.bean;

/**
 * A blood-pressure reading. createTime is the key.
 */
public class SphyRecord {

    /**
     * Boxed, so an unset value reads null, whereas the three ids below are long and read 0.
     */
    private Long createTime;
    //服务器记录id
    private Long bloodPressureId;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    //收缩压
    private String sys;
    //舒张压
    private String dia;
    //心率
    private int pul;
    //小数位
    private int point;
    //单位
    private int unit;
    //是否服药, null = 未选
    private Integer medicine;
    //心情, null = 未选
    private Integer feel;

    /**
     * Leaves createTime, bloodPressureId, sys, dia, medicine and feel null, and every primitive
     * field 0.
     */
    public SphyRecord() {
    }

    /**
     * sys and dia are adjacent Strings, and pul, point and unit are adjacent ints, so swapping
     * within either group compiles and stores values in the wrong fields.
     */
    public SphyRecord(Long createTime, Long bloodPressureId, long appUserId, long subUserId, long deviceId, String sys, String dia, int pul, int point, int unit, Integer medicine, Integer feel) {
        this.createTime = createTime;
        this.bloodPressureId = bloodPressureId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.sys = sys;
        this.dia = dia;
        this.pul = pul;
        this.point = point;
        this.unit = unit;
        this.medicine = medicine;
        this.feel = feel;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getBloodPressureId() {
        return bloodPressureId;
    }

    public void setBloodPressureId(Long bloodPressureId) {
        this.bloodPressureId = bloodPressureId;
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

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public int getPul() {
        return pul;
    }

    public void setPul(int pul) {
        this.pul = pul;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Returns null when unset, so int m = r.getMedicine() throws NullPointerException; test
     * against null first.
     */
    public Integer getMedicine() {
        return medicine;
    }

    public void setMedicine(Integer medicine) {
        this.medicine = medicine;
    }

    public Integer getFeel() {
        return feel;
    }

    public void setFeel(Integer feel) {
        this.feel = feel;
    }

}
