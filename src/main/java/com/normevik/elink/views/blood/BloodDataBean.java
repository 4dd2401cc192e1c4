/*
 * Immutable holder for one blood-pressure record. BloodScrollView places the bar from the two
 * integer mmHg values and draws the two preformatted strings as its "sbp/dbp" label, so the label
 * can use another display unit without moving the bar.
 */
package com.normevik.elink.views.blood;

/**
 * 血压图的一个点
 */
public class BloodDataBean {
    private long time;
    /**
     * 收缩压/舒张压(mmHg), 用于绘图
     */
    private int sbpMmg, dbpMmg;
    private String unitStr;
    /**
     * 收缩压/舒张压, 显示用
     */
    private String sbp, dbp;

    public BloodDataBean(long time, int sbpMmg, int dbpMmg, String unitStr, String sbp, String dbp) {
        this.time = time;
        this.sbpMmg = sbpMmg;
        this.dbpMmg = dbpMmg;
        this.unitStr = unitStr;
        this.sbp = sbp;
        this.dbp = dbp;
    }

    public long getTime() {
        return time;
    }

    public int getSbpMmg() {
        return sbpMmg;
    }

    public int getDbpMmg() {
        return dbpMmg;
    }

    public String getUnitStr() {
        return unitStr;
    }

    public String getSbp() {
        return sbp;
    }

    public String getDbp() {
        return dbp;
    }
}
