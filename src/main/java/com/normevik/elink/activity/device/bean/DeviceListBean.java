/*
 * Mutable holder for one home-screen device row. It is filled through setters and read by the home
 * adapter to draw the icon, name, latest reading, its time and a share label. type, vid and pid
 * are boxed Integers and may stay null, so the home list and its adapter map a null type to 0
 * before using it.
 */
package com.normevik.elink.activity.device.bean;

/**
 * 首页设备列表的一行
 */
public class DeviceListBean {
    /**
     * The id passed along when a tap on the home row opens the device's own screen.
     */
    private long deviceId;
    private String deviceName;
    private String mac;
    private Integer type;
    private Integer vid;
    private Integer pid;
    /**
     * 最新数据的时间
     */
    private String time;
    /**
     * 最新数据
     */
    private String hint;
    private String iconUrl;
    /**
     * A color int passed straight to setTextColor, not a resource id. Left unset it is 0, which as
     * ARGB is fully transparent.
     */
    private int hintColor;
    /**
     * When true, the home row shows its share label. When false, the label is gone.
     */
    private boolean shareDevice;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getHintColor() {
        return hintColor;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }

    public boolean isShareDevice() {
        return shareDevice;
    }

    public void setShareDevice(boolean shareDevice) {
        this.shareDevice = shareDevice;
    }
}
