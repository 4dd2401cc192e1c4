/*
 * Plain holder for one server baby record, filled from a reply; ListBabyBean and AddBabyBean carry
 * it, and BabyTableUtil copies it into a local BabyRecord.
 */
package com.normevik.httplib.device.baby.bean;

/**
 * 服务器上的一条婴儿秤记录（身高、体重、头围按上传时的单位和小数位保存）
 */
public class BabyDataBean {
    /**
     * Server id of the record; the download query's maxId is compared against it, and local
     * records that have it count as uploaded.
     */
    private long babyDataId;
    private long appUserId;
    //用户信息 id
    private long userInfoId;
    //婴儿 id
    private long babyId;
    /**
     * Kept as text rather than a number so the value reads exactly as uploaded; heightUnit and
     * heightPoint give its unit code and decimal places.
     */
    private String height;
    private int heightUnit;
    private int heightPoint;
    /**
     * Same three-field layout as height: text value, unit code, decimal places.
     */
    private String weight;
    private int weightUnit;
    private int weightPoint;
    /**
     * Head circumference, stored with headUnit and headPoint in the same way.
     */
    private String headCirc;
    private int headUnit;
    private int headPoint;
    /**
     * Set from the createTime that postAddBaby sends.
     */
    private long createTime;

    public long getBabyDataId() {
        return babyDataId;
    }

    public void setBabyDataId(long babyDataId) {
        this.babyDataId = babyDataId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(long userInfoId) {
        this.userInfoId = userInfoId;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
