/*
 * One brushing record as the server holds it, returned as the data of AddToothBrushBean. The ids
 * and the upload time are longs. The brushing figures (default time, mode, total, left and right
 * times, last battery) are strings, so a caller must parse them before doing any arithmetic.
 */
package com.normevik.httplib.device.ToothBrush;

/**
 * 服务器上的一条刷牙记录。dataFrom 1:牙刷联网上传（离线记录） 2:App 上传；数值以字符串保存
 */
public class ToothBrushBean {
    /**
     * Server-assigned id, present in the record returned from an upload.
     */
    private long id;
    private long appUserId;
    private long deviceId;
    private long subUserId;
    private long uploadTime;
    /**
     * Per the class comment, 1 means the brush itself uploaded the record over the network as an
     * offline record, and 2 means the app uploaded it.
     */
    private int dataFrom;
    private String brushTimeDefault;
    private String brushModel;
    private String brushTime;
    private String brushTimeLeft;
    private String brushTimeRight;
    private String lastBattery;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    public String getBrushTimeDefault() {
        return brushTimeDefault;
    }

    public void setBrushTimeDefault(String brushTimeDefault) {
        this.brushTimeDefault = brushTimeDefault;
    }

    public String getBrushModel() {
        return brushModel;
    }

    public void setBrushModel(String brushModel) {
        this.brushModel = brushModel;
    }

    public String getBrushTime() {
        return brushTime;
    }

    public void setBrushTime(String brushTime) {
        this.brushTime = brushTime;
    }

    public String getBrushTimeLeft() {
        return brushTimeLeft;
    }

    public void setBrushTimeLeft(String brushTimeLeft) {
        this.brushTimeLeft = brushTimeLeft;
    }

    public String getBrushTimeRight() {
        return brushTimeRight;
    }

    public void setBrushTimeRight(String brushTimeRight) {
        this.brushTimeRight = brushTimeRight;
    }

    public String getLastBattery() {
        return lastBattery;
    }

    public void setLastBattery(String lastBattery) {
        this.lastBattery = lastBattery;
    }
}
