/*
 * Describes one watch alarm as a minute of the day plus seven independent weekday repeat flags.
 * Being Serializable lets it travel in an Intent or Bundle.
 */
package com.solretro.modulehsdwatch.bean;

import java.io.Serializable;

/**
 * Describe:手表闹钟，minuteAll为当天的分钟数（时*60+分），每周重复的日子各一个标志
 */
public class WatchAlarmBean implements Serializable {
    /**
     * Minutes since midnight. For 7:30 it is 7*60+30 = 450, and the hour and minute come back as
     * 450/60 = 7 and 450%60 = 30. The setter does no range check, so values above 1439 are kept as
     * given.
     */
    private int minuteAll;
    /**
     * Every weekday flag defaults to false, so a new instance has no repeat days.
     */
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean saturday;
    private boolean sunday;

    public int getMinuteAll() {
        return minuteAll;
    }

    public void setMinuteAll(int minuteAll) {
        this.minuteAll = minuteAll;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }
}
