/*
 * Plain holder for one sub-user record returned by the server, such as the entries in the login
 * response's subUserList. Values pass in and out unchanged, and nothing here checks or converts
 * them.
 */
package com.normevik.httplib.app.bean;

/**
 * 服务器上的一个子用户。userFlag 为 1 的是主账号本人
 */
public class HttpUser {
    private long subUserId;
    private long appUserId;
    /**
     * Boxed so that a missing value stays null instead of turning into 0; per the class comment, 1
     * marks the main account holder.
     */
    private Integer userFlag;
    private String nickname;
    private String photo;
    /**
     * Boxed like userFlag, so it can be null, whereas SubUserHttpUtils.postUpdateSubUser takes sex
     * as a primitive int.
     */
    private Integer sex;
    private String birthday;
    /**
     * Height and weight are strings, and their units sit apart in heightUnit and weightUnit, so a
     * value has to be read together with its unit field.
     */
    private String height;
    private String weight;
    private Integer heightUnit;
    private Integer weightUnit;
    private long createTime;

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public Integer getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(Integer userFlag) {
        this.userFlag = userFlag;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Integer getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(Integer heightUnit) {
        this.heightUnit = heightUnit;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
