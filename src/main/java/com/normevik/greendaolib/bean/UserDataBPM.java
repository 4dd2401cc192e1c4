/*
 * Data holder for one blood-pressure entry: readings as text, standard readings as ints, an
 * optional unit code and a flag marking a pending upload, with a getter and setter for each field
 * and no logic of its own.
 */
package com.normevik.greendaolib.bean;

/**
 * A blood-pressure value of a user, from any device.
 */
public class UserDataBPM {

    /**
     * Nullable Long, so an entry can exist before an id is assigned.
     */
    private Long id;
    private long appUserId;
    private long subUserId;
    private long uploadTime;
    /**
     * Stored as text exactly as given, separate from the int fields sbpStandard and dbpStandard;
     * no code here keeps the two in step, so setting one leaves the other unchanged.
     */
    private String sbp;
    private String dbp;
    //mmHg
    private int sbpStandard;
    //mmHg
    private int dbpStandard;
    /**
     * Nullable, so a null unit must be handled before unboxing.
     */
    private Integer bpUnit;
    /**
     * 上传服务器失败, 等待补传
     */
    private boolean uploadDefeated;

    public UserDataBPM() {
    }

    public UserDataBPM(Long id, long appUserId, long subUserId, long uploadTime, String sbp, String dbp, int sbpStandard, int dbpStandard, Integer bpUnit, boolean uploadDefeated) {
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.uploadTime = uploadTime;
        this.sbp = sbp;
        this.dbp = dbp;
        this.sbpStandard = sbpStandard;
        this.dbpStandard = dbpStandard;
        this.bpUnit = bpUnit;
        this.uploadDefeated = uploadDefeated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getSbp() {
        return sbp;
    }

    public void setSbp(String sbp) {
        this.sbp = sbp;
    }

    public String getDbp() {
        return dbp;
    }

    public void setDbp(String dbp) {
        this.dbp = dbp;
    }

    public int getSbpStandard() {
        return sbpStandard;
    }

    public void setSbpStandard(int sbpStandard) {
        this.sbpStandard = sbpStandard;
    }

    public int getDbpStandard() {
        return dbpStandard;
    }

    public void setDbpStandard(int dbpStandard) {
        this.dbpStandard = dbpStandard;
    }

    public Integer getBpUnit() {
        return bpUnit;
    }

    public void setBpUnit(Integer bpUnit) {
        this.bpUnit = bpUnit;
    }

    /**
     * Named with get rather than is although it returns a primitive boolean; it reads false on an
     * entry built with the no-argument constructor.
     */
    public boolean getUploadDefeated() {
        return uploadDefeated;
    }

    public void setUploadDefeated(boolean uploadDefeated) {
        this.uploadDefeated = uploadDefeated;
    }

}
