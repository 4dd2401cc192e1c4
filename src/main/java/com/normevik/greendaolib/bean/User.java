/*
 * Data holder for a user profile, with a no-argument constructor, an all-fields constructor and
 * one getter and setter per field; nothing is validated, parsed or converted. Height and weight
 * are kept as text next to separate nullable unit codes, so reading a measurement correctly needs
 * both values.
 */
package com.normevik.greendaolib.bean;

/**
 * A sub user (family member) of the app account. subUserId is the server id and the key.
 */
public class User {

    //服务器子用户id
    private long subUserId;
    //账号id
    private long appUserId;
    //1 = 主账号, 0 = 子账号/访客
    private Integer userFlag;
    private String nickname;
    //头像地址
    private String photo;
    //性别
    private int sex;
    //yyyy-MM-dd
    private String birthday;
    /**
     * Stored as text with no numeric check, so a caller that parses it must handle non-numeric or
     * null input.
     */
    private String height;
    /**
     * Unit codes are nullable Integers kept apart from the values they qualify; a null unit leaves
     * height or weight with no stated unit.
     */
    private Integer heightUnit;
    private String weight;
    private Integer weightUnit;
    //与主账号的关系
    private String relation;
    //体脂模式, null = 普通
    private Integer modeType;

    /**
     * Leaves subUserId, appUserId and sex at 0 and every boxed or String field null until set.
     */
    public User() {
    }

    /**
     * Assigns arguments in declaration order without validation; the run of String and Integer
     * parameters (height, heightUnit, weight, weightUnit) means swapped arguments still compile.
     */
    public User(long subUserId, long appUserId, Integer userFlag, String nickname, String photo, int sex, String birthday, String height, Integer heightUnit, String weight, Integer weightUnit, String relation, Integer modeType) {
        this.subUserId = subUserId;
        this.appUserId = appUserId;
        this.userFlag = userFlag;
        this.nickname = nickname;
        this.photo = photo;
        this.sex = sex;
        this.birthday = birthday;
        this.height = height;
        this.heightUnit = heightUnit;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.relation = relation;
        this.modeType = modeType;
    }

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

    /**
     * Returns the raw int, which is never null and reads 0 when unset.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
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

    public Integer getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(Integer heightUnit) {
        this.heightUnit = heightUnit;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Returns null rather than a default when no mode is stored, so unboxing the result needs a
     * null check.
     */
    public Integer getModeType() {
        return modeType;
    }

    public void setModeType(Integer modeType) {
        this.modeType = modeType;
    }

}
