/*
 * Holds one device entry: its ids, the room and share it belongs to, model codes, names,
 * addresses, unit settings and a creation time. The constructor or setters fill it, and getters
 * read it back unchanged; no method validates or derives a value. deviceId and roomId are
 * primitive long, so they are never null and start at 0. The remaining numbers are wrappers that
 * start as null.
 */
package com.normevik.greendaolib.bean;

/**
 * A bound device. deviceId is the server id and the key; roomId ties it to a Room of a Family.
 */
public class Device {

    //服务器设备id
    private long deviceId;
    private Long appUserId;
    //0 = 不在房间(分享的设备)
    private long roomId;
    //分享id, null/0 = 非分享设备
    private Long shareId;
    //设备当前使用的子用户
    private Long subUserId;
    //设备类型(cid)
    private Integer type;
    /**
     * vid and pid are Integer here, unlike the int codes in CustomizeInfo, so comparing them with
     * an int auto-unboxes them and throws NullPointerException when either is null.
     */
    private Integer vid;
    private Integer pid;
    /**
     * The five String fields from deviceName to bindUrl are stored unparsed; mac and version in
     * particular get no format check.
     */
    private String deviceName;
    private String mac;
    private String version;
    private String iconUrl;
    private String bindUrl;
    //附加信息, 例如手表的连接状态
    private String attach;
    //设备单位
    private Integer unit1;
    //设备支持的单位(json)
    private String supportUnit;
    private Long createTime;

    /**
     * Leaves deviceId and roomId at 0 and every other field null until setters run.
     */
    public Device() {
    }

    /**
     * Takes deviceId and roomId as primitive long, so passing a Long variable that holds null
     * throws NullPointerException at the call. Parameters follow field order, and mac and version
     * are adjacent Strings, so swapping them compiles.
     */
    public Device(long deviceId, Long appUserId, long roomId, Long shareId, Long subUserId, Integer type, Integer vid, Integer pid, String deviceName, String mac, String version, String iconUrl, String bindUrl, String attach, Integer unit1, String supportUnit, Long createTime) {
        this.deviceId = deviceId;
        this.appUserId = appUserId;
        this.roomId = roomId;
        this.shareId = shareId;
        this.subUserId = subUserId;
        this.type = type;
        this.vid = vid;
        this.pid = pid;
        this.deviceName = deviceName;
        this.mac = mac;
        this.version = version;
        this.iconUrl = iconUrl;
        this.bindUrl = bindUrl;
        this.attach = attach;
        this.unit1 = unit1;
        this.supportUnit = supportUnit;
        this.createTime = createTime;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    /**
     * Returns 0 for a device built with the no-argument constructor until setRoomId is called.
     */
    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public Long getShareId() {
        return shareId;
    }

    public void setShareId(Long shareId) {
        this.shareId = shareId;
    }

    public Long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(Long subUserId) {
        this.subUserId = subUserId;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public Integer getUnit1() {
        return unit1;
    }

    public void setUnit1(Integer unit1) {
        this.unit1 = unit1;
    }

    public String getSupportUnit() {
        return supportUnit;
    }

    /**
     * Stores the text as given; turning it into a list of units is left to the caller.
     */
    public void setSupportUnit(String supportUnit) {
        this.supportUnit = supportUnit;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
