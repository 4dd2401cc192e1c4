/*
 * Wraps one connected meter for the glucose pages. Commands are packed into frames and sent
 * through the BLE library. Notifications come back to onNotifyData, which parses them by their
 * first byte and forwards the fields to the single BloodGlucoseCallback. Version and
 * supported-unit answers come through the version listener the constructor registers on the
 * BleDevice. One instance is kept statically, and because init replaces it, the callback must be
 * set again after each init.
 */
package zalvotia.net.modulebloodglucose.Ble;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

import java.util.List;

/**
 * 血糖仪的数据：组包发送指令，解析血糖仪的通知。单例，init后替换。
 * MCU帧载荷（cid = BLOOD_GLUCOSE_CID）第0字节为指令号：
 * <ul>
 * <li>发 0x03 设置单位 [unit]；回 0x04 设置结果 [result 0成功]</li>
 * <li>回 0x10 测量状态 [status]：1等待插入试纸，2等待滴血，3分析中，4测量完成</li>
 * <li>回 0x11 测量结果 [type][值高][值低][unit][point]，值 = 原始值 / 10^point</li>
 * <li>回 0x12 错误 [code 1…7]</li>
 * </ul>
 * 支持的单位和版本走模块帧（BLE库的0x0F/0x0E查询），结果经OnBleVersionListener回来。
 */
public class BloodGlucoseBleDeviceData extends BaseBleDeviceData {
    private static final String TAG = BloodGlucoseBleDeviceData.class.getName();
    /**
     * 血糖仪的设备类型（与添加设备的类型28一致）
     */
    public static final int BLOOD_GLUCOSE_CID = 28;
    public static final int SEND_SET_UNIT = 0x03;
    public static final int GET_SET_UNIT_RESULT = 0x04;
    public static final int GET_STATUS = 0x10;
    public static final int GET_RESULT = 0x11;
    public static final int GET_ERROR = 0x12;
    /**
     * BLE库模块帧：查询支持的单位
     */
    private static final int SEND_GET_UNIT = 0x0F;

    private static BloodGlucoseBleDeviceData sBloodGlucoseBleDeviceData;
    private BloodGlucoseCallback mBloodGlucoseCallback;

    /**
     * Private, so instances come only from init.
     */
    private BloodGlucoseBleDeviceData(BleDevice bleDevice) {
        super(bleDevice);
        bleDevice.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onBmVersion(String version) {
                // Replies that arrive before a callback is set are dropped.
                if (mBloodGlucoseCallback != null) {
                    mBloodGlucoseCallback.onVersion(version);
                }
            }

            @Override
            public void onSupportUnit(List<SupportUnitBean> list) {
                if (mBloodGlucoseCallback != null) {
                    mBloodGlucoseCallback.onSupportUnit(list);
                }
            }
        });
    }

    /**
     * 替换之前的实例，新实例没有回调
     */
    public static void init(BleDevice bleDevice) {
        sBloodGlucoseBleDeviceData = new BloodGlucoseBleDeviceData(bleDevice);
    }

    /**
     * init之前为null
     */
    public static BloodGlucoseBleDeviceData getInstance() {
        return sBloodGlucoseBleDeviceData;
    }

    public void setBloodGlucoseCallback(BloodGlucoseCallback bloodGlucoseCallback) {
        mBloodGlucoseCallback = bloodGlucoseCallback;
    }

    /**
     * 设置血糖仪的单位（1 mmol/L，2 mg/dL），null不发送
     */
    public void setUnit(Integer unit) {
        if (unit == null) {
            return;
        }
        SendMcuBean sendMcuBean = new SendMcuBean();
        // The Integer is unboxed and cut to one byte; e.g. unit 2 gives the payload [0x03, 0x02].
        sendMcuBean.setHex(BLOOD_GLUCOSE_CID, new byte[]{(byte) SEND_SET_UNIT, (byte) (int) unit});
        sendData(sendMcuBean);
    }

    /**
     * 查询支持的单位，结果回调onSupportUnit
     */
    public void requestUnit() {
        SendBleBean sendBleBean = new SendBleBean();
        // Carries no device type and no argument byte, unlike setUnit.
        sendBleBean.setHex(new byte[]{(byte) SEND_GET_UNIT});
        sendData(sendBleBean);
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        String data = BleStrUtils.byte2HexStr(hex);
        L.i(TAG, "血糖仪数据:" + data);
        // Frames received without a callback, and frames shorter than two bytes, are only logged.
        if (mBloodGlucoseCallback == null || hex == null || hex.length < 2) {
            return;
        }
        // Every accepted frame reaches onData first, including command numbers that are not
        // handled below.
        mBloodGlucoseCallback.onData(data);
        switch (hex[0] & 0xFF) {
            case GET_SET_UNIT_RESULT:
                mBloodGlucoseCallback.onSetUnitResult(hex[1] & 0xFF);
                break;
            case GET_STATUS:
                mBloodGlucoseCallback.onDeviceStatus(hex[1] & 0xFF);
                break;
            case GET_RESULT:
                // A result needs six bytes; shorter ones are dropped after onData.
                if (hex.length >= 6) {
                    int resultType = hex[1] & 0xFF;
                    // Big-endian 16-bit reading; e.g. bytes 0x02 0x30 with point 1 give 560 / 10 =
                    // 56.0.
                    int value = ((hex[2] & 0xFF) << 8) | (hex[3] & 0xFF);
                    int unit = hex[4] & 0xFF;
                    int point = hex[5] & 0xFF;
                    // The raw point is passed too, so the caller can format with the same number
                    // of decimals.
                    mBloodGlucoseCallback.onResult(resultType, (float) (value / Math.pow(10, point)), unit, point);
                }
                break;
            case GET_ERROR:
                mBloodGlucoseCallback.onErrorCode(hex[1] & 0xFF);
                break;
            default:
                break;
        }
    }

    public interface BloodGlucoseCallback {
        /**
         * 支持的单位
         */
        void onSupportUnit(List<SupportUnitBean> supportUnitBeans);

        /**
         * 测量状态 1等待插入试纸，2等待滴血，3分析中，4测量完成
         */
        void onDeviceStatus(int status);

        /**
         * 测量结果
         *
         * @param point 小数位数
         */
        void onResult(int type, float value, int unit, int point);

        /**
         * 错误码 1…7
         */
        void onErrorCode(int errorCode);

        /**
         * 收到的原始数据（十六进制）
         */
        void onData(String data);

        /**
         * 设置单位的结果，0成功
         */
        void onSetUnitResult(int result);

        /**
         * Called with the version string the BLE library passes to onBmVersion.
         */
        void onVersion(String version);
    }
}
