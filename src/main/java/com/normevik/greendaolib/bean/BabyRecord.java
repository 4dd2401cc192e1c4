/*
 * Mutable bean for one baby-scale record. It keeps three measurements, each as a string with an
 * int unit field and an int point field, plus the owning app user, sub-user and device ids. Values
 * are stored exactly as given, with no parsing or conversion.
 */
package com.normevik.greendaolib.bean;

/**
 * A baby-scale reading. createTime is the key; babyDataId is the server id (null until uploaded).
 */
public class BabyRecord {

    /**
     * Boxed, so the no-arg constructor leaves it null, as it does babyDataId. The three owner ids
     * are primitives and start at 0.
     */
    private Long createTime;
    //服务器记录id
    private Long babyDataId;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    /**
     * Paired with weightUnit and weightPoint. The three are set independently, so changing one
     * does not update the others.
     */
    private String weight;
    private int weightUnit;
    private int weightPoint;
    //"-1" = 未测
    private String height;
    private int heightUnit;
    private int heightPoint;
    //"-1" = 未测
    private String headCirc;
    private int headUnit;
    private int headPoint;

    public BabyRecord() {
    }

    /**
     * Fourteen positional parameters, with several ints and Strings side by side. Swapping, for
     * example, heightUnit and heightPoint still compiles, so callers must follow this exact order.
     */
    public BabyRecord(Long createTime, Long babyDataId, long appUserId, long subUserId, long deviceId, String weight, int weightUnit, int weightPoint, String height, int heightUnit, int heightPoint, String headCirc, int headUnit, int headPoint) {
        this.createTime = createTime;
        this.babyDataId = babyDataId;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.weightPoint = weightPoint;
        this.height = height;
        this.heightUnit = heightUnit;
        this.heightPoint = heightPoint;
        this.headCirc = headCirc;
        this.headUnit = headUnit;
        this.headPoint = headPoint;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getBabyDataId() {
        return babyDataId;
    }

    public void setBabyDataId(Long babyDataId) {
        this.babyDataId = babyDataId;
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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getWeightPoint() {
        return weightPoint;
    }

    public void setWeightPoint(int weightPoint) {
        this.weightPoint = weightPoint;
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

    public int getHeightPoint() {
        return heightPoint;
    }

    public void setHeightPoint(int heightPoint) {
        this.heightPoint = heightPoint;
    }

    public String getHeadCirc() {
        return headCirc;
    }

    public void setHeadCirc(String headCirc) {
        this.headCirc = headCirc;
    }

    public int getHeadUnit() {
        return headUnit;
    }

    public void setHeadUnit(int headUnit) {
        this.headUnit = headUnit;
    }

    public int getHeadPoint() {
        return headPoint;
    }

    public void setHeadPoint(int headPoint) {
        this.headPoint = headPoint;
    }

}
