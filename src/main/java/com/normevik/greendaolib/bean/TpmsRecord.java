/*
 * Data holder for a tyre-pressure reading that carries only a nullable Long id, a device id and a
 * creation time, with a getter and setter for each.
 */
package com.normevik.greendaolib.bean;

/**
 * A tyre-pressure reading.
 */
public class TpmsRecord {

    /**
     * Boxed so it can stay null until an id is assigned; deviceId and createTime are primitives
     * that default to 0.
     */
    private Long id;
    private long deviceId;
    private long createTime;

    public TpmsRecord() {
    }

    public TpmsRecord(Long id, long deviceId, long createTime) {
        this.id = id;
        this.deviceId = deviceId;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

}
