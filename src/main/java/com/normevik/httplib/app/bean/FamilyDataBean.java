/*
 * Holds one home as read from a server response: its id, the id of the account that owns it, its
 * name, its creation time and the rooms inside it. ListFamilyBean carries a list of these, and
 * each room in turn carries its own devices.
 */
package com.normevik.httplib.app.bean;

import java.util.List;

/**
 * 一个家庭
 */
public class FamilyDataBean {
    private long homeId;
    private long appUserId;
    private String homeName;
    private long createTime;
    /**
     * Rooms of this home; each RoomDataBean also stores a homeId that points back to the home it
     * belongs to.
     */
    private List<RoomDataBean> roomList;

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<RoomDataBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomDataBean> roomList) {
        this.roomList = roomList;
    }
}
