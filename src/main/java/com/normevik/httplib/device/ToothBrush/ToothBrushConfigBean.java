/*
 * Holds the settings of one toothbrush, made through one of two constructors and then filled in
 * through setters. id, appUserId, subUserId and mac cannot change after construction, while
 * deviceId can. manualName has no setter and its getter never returns null. useNumber changes only
 * through addUserNumber.
 */
package com.normevik.httplib.device.ToothBrush;

/**
 * 一支牙刷的配置：默认时长、档位与模式、自定义参数、Wi-Fi 名称、使用次数。
 * 本地以 json 存在 SPToothbrush，也上传到服务器
 */
public class ToothBrushConfigBean {
    //服务器 id，本地新建时为 -1
    private Long id;
    private long appUserId;
    private long subUserId;
    private long deviceId;
    private String mac;
    //默认刷牙时长（秒）
    private int currentDuration;
    //档位与模式
    private int modeLevel;
    //当前模式，255 为自定义
    private int currentMode;
    //自定义模式的占空比与频率
    private int manualDuty;
    private int manualHz;
    private String manualName;
    private String wifiName;
    //使用次数
    private int useNumber;

    public ToothBrushConfigBean(Long id, long appUserId, long subUserId, long deviceId, String mac) {
        this.id = id;
        this.appUserId = appUserId;
        this.subUserId = subUserId;
        this.deviceId = deviceId;
        this.mac = mac;
        // Starts manualName as an empty string instead of null; there is no setter for it here, so
        // objects built through this constructor keep the empty value.
        this.manualName = "";
    }

    /**
     * subUserId 为 SPToothbrush 存的字符串，空或不是数字时记为 -1（未指定用户）
     */
    public ToothBrushConfigBean(Long id, long appUserId, String subUserId, long deviceId, String mac) {
        // Converts the string subUserId and then delegates; for example "12" gives 12, while "",
        // null or "abc" give -1.
        this(id, appUserId, toLong(subUserId), deviceId, mac);
    }

    /**
     * Returns -1 for any string that Long.parseLong rejects: null, empty, non-digits, surrounding
     * spaces such as " 7", or values outside the long range. Returning -1 keeps a constructor call
     * from failing on bad stored text.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public Long getId() {
        return id;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    /**
     * deviceId is the only identifier with a setter, so it is the only one that can change after
     * construction.
     */
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }

    public int getModeLevel() {
        return modeLevel;
    }

    public void setModeLevel(int modeLevel) {
        this.modeLevel = modeLevel;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public int getManualDuty() {
        return manualDuty;
    }

    public void setManualDuty(int manualDuty) {
        this.manualDuty = manualDuty;
    }

    public int getManualHz() {
        return manualHz;
    }

    public void setManualHz(int manualHz) {
        this.manualHz = manualHz;
    }

    /**
     * 从 json 读出的旧配置可能没有这个字段，所以不返回 null
     */
    public String getManualName() {
        // Returns "" whenever the field is null, so callers can use the result without a null
        // check.
        return manualName == null ? "" : manualName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public int getUseNumber() {
        return useNumber;
    }

    /**
     * Adds to the count instead of replacing it: passing 3 to a count of 10 gives 13. A negative
     * number lowers the count, and the int wraps around if it goes past Integer.MAX_VALUE.
     */
    public void addUserNumber(int number) {
        useNumber += number;
    }
}
