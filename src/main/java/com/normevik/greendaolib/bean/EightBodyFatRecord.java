/*
 * Holds one record with the same identifier and weight fields as BodyFatRecord plus the offline
 * flag, but none of BodyFatRecord's body-composition figures. The nine-argument constructor or the
 * setters fill it, and the getters return the values unchanged. All fields are wrappers that stay
 * null until set.
 */
package com.normevik.greendaolib.bean;

/**
 * An 8-electrode body-fat record, keyed like BodyFatRecord.
 */
public class EightBodyFatRecord {

    /**
     * Long, so a record made with the no-argument constructor has no createTime until one is set.
     */
    private Long createTime;
    //服务器记录id
    private Long bodyFatId;
    private Long appUserId;
    private Long subUserId;
    /**
     * deviceId, like the ids above it, is boxed; unboxing it when it is null throws
     * NullPointerException.
     */
    private Long deviceId;
    /**
     * weight stays text, with weightUnit and weightPoint kept beside it; nothing here links the
     * three.
     */
    private String weight;
    private Integer weightUnit;
    private Integer weightPoint;
    //离线记录标记
    private Integer isofflineRecord;

    public EightBodyFatRecord() {
    }

    /**
     * The first five parameters are all Long, so a misordered call compiles and stores ids in the
     * wrong fields.
     */
    public EightBodyFatRecord(Long createTime, Long bodyFatId, Long appUserId, Long subUserId, Long deviceId, String weight, Integer weightUnit, Integer weightPoint, Integer isofflineRecord) {
        this.createTime = createTime;
        this.bodyFatId = bodyFatId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.weightPoint = weightPoint;
        this.isofflineRecord = isofflineRecord;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getBodyFatId() {
        return bodyFatId;
    }

    public void setBodyFatId(Long bodyFatId) {
        this.bodyFatId = bodyFatId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public Long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(Long subUserId) {
        this.subUserId = subUserId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Integer getWeightPoint() {
        return weightPoint;
    }

    public void setWeightPoint(Integer weightPoint) {
        this.weightPoint = weightPoint;
    }

    public Integer getIsofflineRecord() {
        return isofflineRecord;
    }

    public void setIsofflineRecord(Integer isofflineRecord) {
        this.isofflineRecord = isofflineRecord;
    }

}
