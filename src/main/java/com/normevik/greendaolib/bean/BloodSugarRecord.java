/*
 * Mutable bean for one blood-glucose record. It holds measuring and creation times, owner and
 * device ids, the glucose value with its unit and point fields, a fasting result and time type,
 * and three date strings. Everything is stored as given and no field is derived from another. The
 * date strings and the times can therefore disagree unless the caller keeps them in step.
 */
package com.normevik.greendaolib.bean;

/**
 * A blood-glucose reading. uploadTime (the measuring time) is the key, so a record downloaded again replaces its row.
 */
public class BloodSugarRecord {

    private long uploadTime;
    private long createTime;
    //服务器记录id, -1 = 未上传
    private Long bsId;
    private long appUserId;
    private long deviceId;
    private long subUserId;
    /**
     * bsValue, bsUnit and bsPoint are boxed and are null after the no-arg constructor. Assigning
     * getBsValue() to a float, or getBsUnit() to an int, then throws NullPointerException.
     * bsStandard is a primitive and defaults to 0.
     */
    private Float bsValue;
    private Integer bsUnit;
    private Integer bsPoint;
    private float bsStandard;
    private int gluFastingResult;
    private int timeType;
    private String gluFastingInterval;
    //yyyy-MM
    private String timeDate;
    /**
     * Stored separately from timeDate and timeAllDate; setTimeDay does not change them.
     */
    private int timeDay;
    private String timeAllDate;

    public BloodSugarRecord() {
    }

    /**
     * Sixteen positional parameters with several adjacent long and int values. Swapping uploadTime
     * and createTime, or two of the ids, still compiles, so callers must follow this exact order.
     */
    public BloodSugarRecord(long uploadTime, long createTime, Long bsId, long appUserId, long deviceId, long subUserId, Float bsValue, Integer bsUnit, Integer bsPoint, float bsStandard, int gluFastingResult, int timeType, String gluFastingInterval, String timeDate, int timeDay, String timeAllDate) {
        this.uploadTime = uploadTime;
        this.createTime = createTime;
        this.bsId = bsId;
        this.appUserId = appUserId;
        this.deviceId = deviceId;
        this.subUserId = subUserId;
        this.bsValue = bsValue;
        this.bsUnit = bsUnit;
        this.bsPoint = bsPoint;
        this.bsStandard = bsStandard;
        this.gluFastingResult = gluFastingResult;
        this.timeType = timeType;
        this.gluFastingInterval = gluFastingInterval;
        this.timeDate = timeDate;
        this.timeDay = timeDay;
        this.timeAllDate = timeAllDate;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Long getBsId() {
        return bsId;
    }

    public void setBsId(Long bsId) {
        this.bsId = bsId;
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

    public Float getBsValue() {
        return bsValue;
    }

    public void setBsValue(Float bsValue) {
        this.bsValue = bsValue;
    }

    public Integer getBsUnit() {
        return bsUnit;
    }

    public void setBsUnit(Integer bsUnit) {
        this.bsUnit = bsUnit;
    }

    public Integer getBsPoint() {
        return bsPoint;
    }

    public void setBsPoint(Integer bsPoint) {
        this.bsPoint = bsPoint;
    }

    public float getBsStandard() {
        return bsStandard;
    }

    public void setBsStandard(float bsStandard) {
        this.bsStandard = bsStandard;
    }

    public int getGluFastingResult() {
        return gluFastingResult;
    }

    public void setGluFastingResult(int gluFastingResult) {
        this.gluFastingResult = gluFastingResult;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getGluFastingInterval() {
        return gluFastingInterval;
    }

    public void setGluFastingInterval(String gluFastingInterval) {
        this.gluFastingInterval = gluFastingInterval;
    }

    public String getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(String timeDate) {
        this.timeDate = timeDate;
    }

    public int getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(int timeDay) {
        this.timeDay = timeDay;
    }

    public String getTimeAllDate() {
        return timeAllDate;
    }

    public void setTimeAllDate(String timeAllDate) {
        this.timeAllDate = timeAllDate;
    }

}
