/*
 * Plain holder for one device as the server describes it, filled from a reply. The ids and
 * createTime are primitive longs and read 0 when absent, while type, vid and pid are boxed so an
 * absent value stays null.
 */
package com.normevik.httplib.device.bean;

/**
 * 服务器上的一个设备（房间的设备列表、绑定查询都用它）
 */
public class HttpDevice {
    private long deviceId;
    private long appUserId;
    private long homeId;
    private long roomId;
    private String deviceName;
    private String mac;
    /**
     * Unbox type, vid and pid only after a null check, because auto-unboxing a null throws
     * NullPointerException.
     */
    private Integer type;
    private Integer vid;
    private Integer pid;
    private long createTime;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
