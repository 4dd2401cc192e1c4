/*
 * Immutable blood-pressure record. It keeps each pressure twice: as an int in mmHg and as text in
 * the unit used at measurement time. It also holds a numeric unit code and the unit label. Nothing
 * here converts between the two forms, so the caller must pass matching values.
 */
package com.normevik.elink.activity.data.bean;

/**
 * 一条血压记录
 */
public class SphyDataBean {
    private long createTime;
    /**
     * 收缩压/舒张压, 换算成 mmHg
     */
    private int highPressureMmg, lowPressureMmg;
    /**
     * 0:mmHg 1:kPa
     */
    private int unit;
    private String unitStr;
    /**
     * 收缩压/舒张压, 测量时的单位
     */
    private String highPressure, lowPressure;

    /**
     * Takes both forms of each pressure as given. The unit code, unitStr and the text values must
     * describe the same unit.
     */
    public SphyDataBean(long createTime, int highPressureMmg, int lowPressureMmg, int unit, String unitStr, String highPressure, String lowPressure) {
        this.createTime = createTime;
        this.highPressureMmg = highPressureMmg;
        this.lowPressureMmg = lowPressureMmg;
        this.unit = unit;
        this.unitStr = unitStr;
        this.highPressure = highPressure;
        this.lowPressure = lowPressure;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getHighPressureMmg() {
        return highPressureMmg;
    }

    public int getLowPressureMmg() {
        return lowPressureMmg;
    }

    public int getUnit() {
        return unit;
    }

    public String getUnitStr() {
        return unitStr;
    }

    public String getHighPressure() {
        return highPressure;
    }

    public String getLowPressure() {
        return lowPressure;
    }

    @Override
    public String toString() {
        // Uses the text values and unit label. For example, "120", "80" and "mmHg" print as
        // "...120/80mmHg}".
        return "SphyDataBean{" + createTime + ", " + highPressure + "/" + lowPressure + unitStr + "}";
    }
}
