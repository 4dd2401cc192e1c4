/*
 * Keeps one object for the connected thermometer. It turns the device's MCU payloads into
 * temperature and error callbacks and sends unit and firmware-version commands. getInstance builds
 * a new object whenever a different BleDevice is passed, and the BaseBleDeviceData constructor
 * registers it with that device, so the newest instance gets the frames. onNotifyData copies each
 * payload and posts the decoding to a main-thread Handler, which reads the listener set by
 * setOnNotifyData at run time. disconnect clears that listener and the singleton, and version
 * answers go from BleDevice straight to the OnBleVersionListener.
 */
package com.eldanex.modulethermometer.ble;

import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

/**
 * 体温计(cid 3)连接对象，单例。
 * MCU payloads (A7 frames):
 * <pre>
 * device -> app: 0x01 vH vL decimals unit   live temperature (value / 10^decimals, unit 0 ℃ / 1 ℉)
 *                0x02 vH vL decimals unit   stable temperature
 *                0xFF cid                   error
 * app -> device: 0x03 unit                  display unit
 * </pre>
 * The firmware version is asked with module command 0x0E (answered to OnBleVersionListener).
 * Callbacks run on the main thread.
 */
public class TempDevice extends BaseBleDeviceData {
    private static final String TAG = TempDevice.class.getName();
    public static final int CID = 3;
    private static final int LIVE_TEMP = 0x01;
    private static final int STABLE_TEMP = 0x02;
    private static final int SET_UNIT = 0x03;
    private static final int ERROR = 0xFF;
    private static final int MODULE_VERSION = 0x0E;

    private static TempDevice sInstance;
    /**
     * Bound to the main looper, so the onNotifyData listener always runs on the main thread,
     * whatever thread BleDevice notifies on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private onNotifyData mOnNotifyData;

    public interface onNotifyData {
        /** 稳定温度 */
        void temp(int intPart, int decimals, byte unit);

        /** 实时温度 */
        void tempNow(int intPart, int decimals, byte unit);

        /** 设备报错 */
        void getErr(byte errCid);
    }

    private TempDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    /** 换了设备时重新创建 */
    public static TempDevice getInstance(BleDevice bleDevice) {
        // Compares object identity: a new BleDevice object for the same MAC still gets a new
        // instance, and that instance becomes the device's frame receiver.
        if (sInstance == null || sInstance.getBleDevice() != bleDevice) {
            sInstance = new TempDevice(bleDevice);
        }
        return sInstance;
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public void setOnBleVersionListener(OnBleVersionListener listener) {
        getBleDevice().setOnBleVersionListener(listener);
    }

    /** 读固件版本，结果在 OnBleVersionListener.onBmVersion */
    public void getDeviceVersion() {
        SendBleBean bean = new SendBleBean();
        // Sent as a SendBleBean with no cid; BleDevice decodes the 0x8E answer and passes its text
        // to onBmVersion of the listener given to setOnBleVersionListener.
        bean.setHex(new byte[]{MODULE_VERSION});
        sendData(bean);
    }

    /** 设置单位：0 ℃，其它 ℉ */
    public void setUnit(int unit) {
        SendMcuBean bean = new SendMcuBean();
        // Any non-zero unit is sent as 1, e.g. setUnit(2) sends the payload 03 01.
        bean.setHex(CID, new byte[]{SET_UNIT, (byte) (unit == 0 ? 0 : 1)});
        sendData(bean);
    }

    /** 断开连接并释放单例 */
    public void disconnect() {
        mOnNotifyData = null;
        getBleDevice().disconnect();
        // The singleton is dropped only if it is still this object, so disconnecting an older
        // instance does not drop a newer device's instance.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        L.i(TAG, "收到:" + BleStrUtils.byte2HexStr(hex));
        // A one-byte payload has no argument; this check also guarantees that v[1] exists for the
        // error branch.
        if (hex.length < 2) {
            return;
        }
        final int cmd = hex[0] & 0xff;
        // The posted runnable runs later, so it decodes its own copy of the bytes.
        final byte[] v = hex.clone();
        mHandler.post(() -> {
            // Read into a local so the null check and the call use the same listener, even if
            // disconnect clears the field.
            onNotifyData listener = mOnNotifyData;
            if (listener == null) {
                return;
            }
            // A temperature payload needs cmd, value high, value low, decimals and unit; shorter
            // ones are dropped without a callback.
            if ((cmd == LIVE_TEMP || cmd == STABLE_TEMP) && v.length >= 5) {
                // Big-endian unsigned value, e.g. payload 01 01 71 01 00 gives value 0x0171 = 369,
                // decimals 1, unit 0, which is 36.9 ℃; the listener gets 369 and must divide it
                // itself.
                int value = ((v[1] & 0xff) << 8) | (v[2] & 0xff);
                if (cmd == STABLE_TEMP) {
                    listener.temp(value, v[3] & 0xff, v[4]);
                } else {
                    listener.tempNow(value, v[3] & 0xff, v[4]);
                }
            } else if (cmd == ERROR) {
                // The error payload's second byte is passed on as is; the type argument of
                // onNotifyData is not checked here.
                listener.getErr(v[1]);
            }
        });
    }
}
