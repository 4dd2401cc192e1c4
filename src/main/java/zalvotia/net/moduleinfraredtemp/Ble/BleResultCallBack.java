package zalvotia.net.moduleinfraredtemp.Ble;

/**
 * 设置自动关机 (0x07) 和辐射率 (0x05) 的应答
 */
public interface BleResultCallBack {
    void onShutDownResult(int result);

    void onEmissivityResult(int result);
}
