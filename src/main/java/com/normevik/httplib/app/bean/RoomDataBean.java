/*
 * One room in a home: its id, the homeId of the home it sits in, its name, its creation time and
 * the devices placed in it. FamilyDataBean holds a list of these, which gives the home, room and
 * device nesting of the home list response.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.device.bean.HttpDevice;

import java.util.List;

/**
 * 家庭里的一个房间
 */
public class RoomDataBean {
    private long roomId;
    private long homeId;
    private String roomName;
    private long createTime;
    /**
     * Devices in this room, read as HttpDevice entries.
     */
    private List<HttpDevice> deviceList;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<HttpDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<HttpDevice> deviceList) {
        this.deviceList = deviceList;
    }
}
