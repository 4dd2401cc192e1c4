/*
 * Data holder for one heart-rate entry of a user: an optional id, account and user ids, a time, an
 * int value and a pending-upload flag, each with a getter and setter and no validation.
 */
package com.normevik.greendaolib.bean;

/**
 * A heart-rate value of a user, from any device.
 */
public class UserDataHeartRate {

    private Long id;
    private long appUserId;
    private long subUserId;
    private long uploadTime;
    /**
     * Primitive int, so an unset value reads 0 rather than null and cannot be told apart from a
     * stored 0.
     */
    private int hrValue;
    /**
     * 上传服务器失败, 等待补传
     */
    private boolean uploadDefeated;

    public UserDataHeartRate() {
    }

    public UserDataHeartRate(Long id, long appUserId, long subUserId, long uploadTime, int hrValue, boolean uploadDefeated) {
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.uploadTime = uploadTime;
        this.hrValue = hrValue;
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

    public int getHrValue() {
        return hrValue;
    }

    public void setHrValue(int hrValue) {
        this.hrValue = hrValue;
    }

    /**
     * Returns false for an entry built with the no-argument constructor until the flag is set.
     */
    public boolean getUploadDefeated() {
        return uploadDefeated;
    }

    public void setUploadDefeated(boolean uploadDefeated) {
        this.uploadDefeated = uploadDefeated;
    }

}
