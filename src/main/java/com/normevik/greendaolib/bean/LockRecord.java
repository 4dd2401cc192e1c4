/*
 * Holds one lock log entry: an optional Long id, the user and device ids, a long creation time, a
 * key name and two int type codes. The constructor or setters fill it, and getters read it back
 * unchanged.
 */
package com.normevik.greendaolib.bean;

/**
 * An unlock log entry of a smart lock.
 */
public class LockRecord {

    private Long id;
    private long appUserId;
    private long deviceId;
    /**
     * Here createTime is primitive long, unlike the Long createTime of the measurement records, so
     * it reads 0 when unset and is never null.
     */
    private long createTime;
    private String keyName;
    /**
     * unlockType and recordType are plain int codes with no range check; when unset they read 0.
     */
    private int unlockType;
    private int recordType;

    public LockRecord() {
    }

    /**
     * appUserId, deviceId and createTime are three adjacent long parameters, so a swapped order
     * compiles.
     */
    public LockRecord(Long id, long appUserId, long deviceId, long createTime, String keyName, int unlockType, int recordType) {
        this.id = id;
        this.appUserId = appUserId;
        this.deviceId = deviceId;
        this.createTime = createTime;
        this.keyName = keyName;
        this.unlockType = unlockType;
        this.recordType = recordType;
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

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

}
