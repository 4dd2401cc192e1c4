/*
 * Plain holder for one device found by a scan, read by the scan list to show the icon, name and
 * MAC. Unlike the home-row bean, type, vid and pid are primitive ints, so an unset value reads as
 * 0 rather than null.
 */
package com.normevik.elink.activity.device.bean;

/**
 * 扫描到的可添加设备
 */
public class ScanDevicesBean {
    private String deviceName;
    private String mac;
    private int type;
    private int vid;
    private int pid;
    /**
     * 信号强度 rssi
     */
    private int bledb;
    /**
     * Small icon URL. When it is null or empty, the scan list uses a drawable chosen by type.
     */
    private String iconurl;
    private String bigIconUrl;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getBledb() {
        return bledb;
    }

    public void setBledb(int bledb) {
        this.bledb = bledb;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public void setBigIconUrl(String bigIconUrl) {
        this.bigIconUrl = bigIconUrl;
    }
}
