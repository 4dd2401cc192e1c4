package zalvotia.net.moduleinfraredtemp.Ble;

/**
 * 设置报警值 (0x09) 的应答
 */
public interface BleAlarmResultCallBack {
    void onAlarmResult(int result);
}
