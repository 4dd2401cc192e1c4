/*
 * Holds one timed reminder: its type, an on/off state, and start and stop times as minutes of the
 * day. These are the same minute values the remind dialog reads and returns, and SPWatch stores a
 * list of these beans as JSON.
 */
package com.solretro.modulehsdwatch.bean;

/**
 * Describe:手表定时提醒（1久坐提醒，2喝水提醒），时间为当天的分钟数
 */
public class WatchRemindBean {
    /**
     * The type is set only by the constructor; only the status and the two times can change later.
     */
    private int type;
    private boolean status;
    /**
     * Nothing here compares start with stop, so stop may be earlier than start.
     */
    private int startTimeMin;
    private int stopTimeMin;

    public WatchRemindBean(int type, boolean status, int startTimeMin, int stopTimeMin) {
        this.type = type;
        this.status = status;
        this.startTimeMin = startTimeMin;
        this.stopTimeMin = stopTimeMin;
    }

    public int getType() {
        return type;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getStartTimeMin() {
        return startTimeMin;
    }

    public void setStartTimeMin(int startTimeMin) {
        this.startTimeMin = startTimeMin;
    }

    public int getStopTimeMin() {
        return stopTimeMin;
    }

    public void setStopTimeMin(int stopTimeMin) {
        this.stopTimeMin = stopTimeMin;
    }
}
