/*
 * Plain data holder for one hour of heart readings: the hour index and the readings as strings,
 * which HeartSlideView parses when drawing.
 */
package com.normevik.modulebase.widget;

/**
 * HeartSlideView 的一列: 某个小时内测到的心率
 */
public class HeartSlideBean {
    /**
     * 0-23
     */
    private int hour;
    private String[] hearts;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public String[] getHearts() {
        return hearts;
    }

    public void setHearts(String[] hearts) {
        this.hearts = hearts;
    }
}
