/*
 * When called from BodyfatbleUtils, TestStatus always gets at least two bytes, and refreshBodyFat
 * gets null when a done frame is shorter than 7 bytes.
 */
package cn.net.zalvotia.modulebodyfatscale.imp;

import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;

/**
 * 体脂秤数据回调(由 BodyfatbleUtils 解析后调用)
 */
public interface RefreshUICallback {
    /** 实时体重，change 为单位文字 */
    void refreshWeight(String weight, String change);

    /** 测量完成的体脂记录 */
    void refreshBodyFat(Object object);

    /** 秤的状态帧，value[0] 为状态码 */
    void TestStatus(byte[] value);

    /** A6 指令的回复，value[1] 为命令 */
    void A6order(byte[] value);

    /**
     * Impedance as an unsigned 16-bit value, from 0 to 65535.
     */
    void getAdc(int adc);

    void getMcuParamet(int cains, int days);

    void getOfflinerecordsMcu(McuHistoryRecordBean mcuHistoryRecordBean);

    void getOfflinerecordsApp(AppHistoryRecordBean appHistoryRecordBean);
}
