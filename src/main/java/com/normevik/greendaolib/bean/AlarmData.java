/*
 * Mutable bean for one scheduled reminder tied to a device. It holds the time of day as separate
 * hour and minute ints, the repeat days as a comma-separated string and an on/off flag. It has a
 * no-arg constructor, a full constructor and plain getters and setters.
 */
package com.normevik.greendaolib.bean;

/**
 * A weighing reminder of a body-fat scale.
 */
public class AlarmData {

    /**
     * Boxed so it can be null before an id is assigned. The no-arg constructor leaves id null,
     * hour and minute at 0, week null and open false.
     */
    private Long id;
    private long deviceId;
    private int hour;
    private int minute;
    //重复的星期, 例如 "1,2,3,4,5"
    private String week;
    //是否开启
    private boolean open;

    public AlarmData() {
    }

    public AlarmData(Long id, long deviceId, int hour, int minute, String week, boolean open) {
        this.id = id;
        this.deviceId = deviceId;
        this.hour = hour;
        this.minute = minute;
        this.week = week;
        this.open = open;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

}
