/*
 * One blood glucose record as the server stores it. It is the single record in AddBloodsugarBean
 * and the list item in ListBloodSugarBean. The value, its mmol/L standard value, the unit, the
 * result and the normal range are all strings, while the measurement period is an int, the same
 * way BgluHttpUtils.addBloodSugarData sends them.
 */
package com.normevik.httplib.device.Bloodglucose;

/**
 * 服务器上的一条血糖记录，数值以字符串保存
 */
public class BloodsugarBean {
    /**
     * Server-assigned id; getBloodSugarData returns records whose id is greater than the lastId it
     * is given, so the largest id held is the value to pass next.
     */
    private long id;
    private long appUserId;
    private long deviceId;
    private long subUserId;
    /**
     * The uploadTime posted by addBloodSugarData, stored as sent.
     */
    private long uploadTime;
    //血糖值
    private String gluFasting;
    //标准值（mmol/L）
    private String gluFastingStandard;
    /**
     * Unit of gluFasting, holding the string form of the int unit passed to addBloodSugarData.
     */
    private String gluUnit;
    //测量时段
    private int gluEatType;
    /**
     * String form of the int fastingResult passed on upload.
     */
    private String gluFastingResult;
    //正常范围
    private String gluFastingInterval;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getGluFasting() {
        return gluFasting;
    }

    public void setGluFasting(String gluFasting) {
        this.gluFasting = gluFasting;
    }

    public String getGluFastingStandard() {
        return gluFastingStandard;
    }

    public void setGluFastingStandard(String gluFastingStandard) {
        this.gluFastingStandard = gluFastingStandard;
    }

    public String getGluUnit() {
        return gluUnit;
    }

    public void setGluUnit(String gluUnit) {
        this.gluUnit = gluUnit;
    }

    public int getGluEatType() {
        return gluEatType;
    }

    public void setGluEatType(int gluEatType) {
        this.gluEatType = gluEatType;
    }

    public String getGluFastingResult() {
        return gluFastingResult;
    }

    public void setGluFastingResult(String gluFastingResult) {
        this.gluFastingResult = gluFastingResult;
    }

    public String getGluFastingInterval() {
        return gluFastingInterval;
    }

    public void setGluFastingInterval(String gluFastingInterval) {
        this.gluFastingInterval = gluFastingInterval;
    }
}
