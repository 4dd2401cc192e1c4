/*
 * Value object for one addable device type: display name, type code, image resource id and the
 * group it is listed under. Every field is set once in the constructor and is only read after
 * that.
 */
package com.normevik.elink.bean;

/**
 * 可添加的设备类型
 */
public class AddDeviceType {
    private String name;
    private int type;
    private int imageRes;
    /**
     * 所属分类
     */
    private int group;

    public AddDeviceType(String name, int type, int imageRes, int group) {
        this.name = name;
        this.type = type;
        this.imageRes = imageRes;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getGroup() {
        return group;
    }
}
