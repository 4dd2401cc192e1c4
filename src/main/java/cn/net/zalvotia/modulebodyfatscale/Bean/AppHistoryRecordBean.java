/*
 * Holds one record's weight, adc reading and time, all set once by the constructor.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

/**
 * 秤上保存的 App 用户离线记录(体重、阻抗和时间)
 */
public class AppHistoryRecordBean {
    private float weight;
    private int adc;
    private long time;

    public AppHistoryRecordBean(float weight, int adc, long time) {
        this.weight = weight;
        this.adc = adc;
        this.time = time;
    }
}
