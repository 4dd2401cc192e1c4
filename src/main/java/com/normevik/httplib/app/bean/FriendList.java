/*
 * Holds one friend-list record as a mutable bean with a getter and setter per field and no other
 * logic. It declares no constructor, so every field reads as 0 or null until its setter runs.
 * Nothing checks or links the values: appUserId and appUserIdFriend, for instance, can be set
 * independently to anything.
 */
package com.normevik.httplib.app.bean;

public class FriendList {



    //他人的昵称
    private String subUserNickname;
    //他人的头像地址
    private String subUserPhoto;
    /**
     * Raw text stored as given and never parsed here. dataType is kept separately, with no check
     * that the two agree.
     */
    private String dataJson;
    private int dataType;

    /**
     * Plain int with default 0. No allowed values are defined or checked in this class.
     */
    private int userFlag;

    /**
     * Defaults to 0 when never set, so an id of 0 cannot be told apart from an unset one.
     */
    private long id;
    /**
     * Both timestamps are bare longs. The bean sets neither itself, so updateTime is not kept in
     * step with createTime.
     */
    private long createTime;
    private long updateTime;
    /**
     * Friend-side ids that mirror appUserId and subUserId below. All four are independent longs.
     */
    private long appUserIdFriend;
    private long subUserIdFriend;
    private long appUserId;
    private long subUserId;
    private String remarkName;
    /**
     * Stored as given, with no range of statuses enforced.
     */
    private int friendStatus;

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getAppUserIdFriend() {
        return appUserIdFriend;
    }

    public void setAppUserIdFriend(long appUserIdFriend) {
        this.appUserIdFriend = appUserIdFriend;
    }

    public long getSubUserIdFriend() {
        return subUserIdFriend;
    }

    public void setSubUserIdFriend(long subUserIdFriend) {
        this.subUserIdFriend = subUserIdFriend;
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

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getSubUserNickname() {
        return subUserNickname;
    }

    public void setSubUserNickname(String subUserNickname) {
        this.subUserNickname = subUserNickname;
    }

    public String getSubUserPhoto() {
        return subUserPhoto;
    }

    public void setSubUserPhoto(String subUserPhoto) {
        this.subUserPhoto = subUserPhoto;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
