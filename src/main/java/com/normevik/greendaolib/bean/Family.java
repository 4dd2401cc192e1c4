/*
 * Holds one family's id, owner account, name and an Integer type, filled by the constructor or
 * setters and read back by getters with no checks.
 */
package com.normevik.greendaolib.bean;

/**
 * A family (home) of the app account. homeId is the server id and the key.
 */
public class Family {

    //服务器家庭id
    private long homeId;
    private Long appUserId;
    private String homeName;
    //TableUtils.getFamily 传入的类型
    private Integer type;

    public Family() {
    }

    /**
     * homeId is primitive long, so a null Long argument throws NullPointerException at the call,
     * while appUserId and type accept null.
     */
    public Family(long homeId, Long appUserId, String homeName, Integer type) {
        this.homeId = homeId;
        this.appUserId = appUserId;
        this.homeName = homeName;
        this.type = type;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
