/*
 * Carries one message entry as a bean built through its single ten-argument constructor. Declaring
 * that constructor removes Java's implicit no-argument one. The constructor copies each argument
 * into its field, and the setters can change any of them later. There is no other logic.
 */
package com.normevik.httplib.app.bean;

public class MyMessage {
    /**
     * Field order differs from the constructor's parameter order. Read the assignments in the
     * constructor, not this list, to map arguments to fields.
     */
    private long appUserId;
    private long appUserIdFriend;
    private long subUserIdFriend;
    private long id;
    private long subUserId;
    private String subUserNickname;
    /**
     * Strings are stored exactly as passed, so a null argument stays null.
     */
    private String subUserPhoto;
    private String remarkName;
    /**
     * Raw long taken straight from the constructor, with no unit or clock applied here.
     */
    private long createTime;
    //添加状态
    private int friendStatus;

    /**
     * The friend ids come first, then appUserId, subUserId and id. All five are longs, so swapped
     * arguments still compile. For example, new MyMessage(1, 2, 3, 4, 5, ...) gives
     * appUserIdFriend 1, subUserIdFriend 2, appUserId 3, subUserId 4 and id 5.
     */
    public MyMessage(long appUserIdFriend, long subUserIdFriend, long appUserId,long subUserId,long id, String subUserNickname, String subUserPhoto, String remarkName,  long createTime, int friendStatus) {
        this.appUserId = appUserId;
        this.appUserIdFriend = appUserIdFriend;
        this.subUserIdFriend = subUserIdFriend;
        this.id = id;
        this.subUserId = subUserId;
        this.subUserNickname = subUserNickname;
        this.subUserPhoto = subUserPhoto;
        this.remarkName = remarkName;
        this.createTime = createTime;
        this.friendStatus = friendStatus;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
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

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }


}
