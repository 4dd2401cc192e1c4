/*
 * Holds a label and an integer type for a category tab. Both values are fixed by the constructor.
 */
package com.normevik.elink.activity.device.bean;

/**
 * 添加设备界面的分类标签
 */
public class AddDeviceTitleBean {
    private String title;
    private int type;

    public AddDeviceTitleBean(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
