/*
 * Holds a room's id, its family's homeId and its name, set through the constructor or setters and
 * read by getters.
 */
package com.normevik.greendaolib.bean;

/**
 * A room of a Family. roomId is the server id and the key.
 */
public class Room {

    //服务器房间id
    private long roomId;
    //所属家庭
    private long homeId;
    private String roomName;

    public Room() {
    }

    /**
     * roomId and homeId are both long, so passing them swapped compiles and links the room to the
     * wrong family.
     */
    public Room(long roomId, long homeId, String roomName) {
        this.roomId = roomId;
        this.homeId = homeId;
        this.roomName = roomName;
    }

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

}
