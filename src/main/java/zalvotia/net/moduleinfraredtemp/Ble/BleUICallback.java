package zalvotia.net.moduleinfraredtemp.Ble;

/**
 * 设备状态回调 (HpInfraredTempBleDeviceData 解析 0x02 / 0x0A 帧后调用)
 */
public interface BleUICallback {

    /**
     * 状态帧 0x02
     */
    void onDeviceStatus(int scanOrHold, int tempUnit, int laser, int backlamp, int lowbattery, int alarmH, int alarmL,
                        int mode, int mainTag, int mainSign, int mainDecimal, int subTag, int subSign, int subDecimal,
                        int mainValue, int subValue, int ems, int shutdown);

    /**
     * 状态帧 0x0A (露点, 湿度, 环境温度)
     */
    void onDeviceStatus1(int scanOrHold, int dewTempSigin, int dewTempDecimal, int dewTemp, int humidity,
                         int envTempSigin, int envTempDecimal, int envTemp);
}
