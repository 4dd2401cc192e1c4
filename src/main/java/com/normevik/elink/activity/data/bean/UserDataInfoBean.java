/*
 * One row of the user data list. Every field is set by the constructor except standardsection,
 * which is filled in later through its setter.
 */
package com.normevik.elink.activity.data.bean;

/**
 * 用户数据列表的一行. type: -1 标题, 7 体重, 2 心率, 6 身高
 */
public class UserDataInfoBean {
    private String title;
    /**
     * 所在区间的下标, -1 表示无
     */
    private int status;
    private String data;
    private float value;
    private String unit;
    private int unitId;
    private int image;
    private int type;
    /**
     * 体重标准区间, 5 个以逗号分隔的分界值(kg)
     */
    private String standardsection;

    /**
     * Leaves standardsection null until setStandardsection is called.
     */
    public UserDataInfoBean(String title, int status, String data, float value, String unit, int unitId, int image, int type) {
        this.title = title;
        this.status = status;
        this.data = data;
        this.value = value;
        this.unit = unit;
        this.unitId = unitId;
        this.image = image;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public int getUnitId() {
        return unitId;
    }

    public int getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getStandardsection() {
        return standardsection;
    }

    /**
     * Expects the five comma-separated bounds described on the field; this class does not parse or
     * check them.
     */
    public void setStandardsection(String standardsection) {
        this.standardsection = standardsection;
    }
}
