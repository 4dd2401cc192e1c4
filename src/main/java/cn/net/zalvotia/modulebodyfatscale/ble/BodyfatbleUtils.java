/*
 * Holds the single connection object for the WiFi+BLE body fat scale, and each init call rebuilds
 * it. MCU frames reach onNotifyData and module frames reach onNotifyBleData. Both copy the bytes
 * and post them to a Handler on the main looper, where the parsing happens. dispatch routes MCU
 * frames by their first byte, while only 0x90 module replies go on to A6order. Without a callback
 * set, known frames go nowhere.
 */
package cn.net.zalvotia.modulebodyfatscale.ble;

import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendDataBean;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.modulebase.utils.L;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.imp.RefreshUICallback;

/**
 * 体脂秤(WiFi+BLE)的连接对象，单例，围绕一个 BleDevice。
 * It sends the packets built by BodyFatDataUtil and parses the scale's payloads (format in
 * BodyFatDataUtil). Measurement frames go to the RefreshUICallback; WiFi answers are handled by the
 * BleDevice itself and go to the listeners set on it (the main screen or the WiFi setup screen).
 * Callbacks run on the main thread.
 */
public class BodyfatbleUtils extends BaseBleDeviceData {
    private static final String TAG = BodyfatbleUtils.class.getName();
    private static BodyfatbleUtils sInstance;

    private final BleDevice mBleDevice;
    private RefreshUICallback mRefreshUICallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BodyfatbleUtils(BleDevice bleDevice) {
        super(bleDevice);
        mBleDevice = bleDevice;
    }

    /**
     * 新建单例并设置蓝牙状态和 WiFi 监听
     */
    public static void init(BleDevice bleDevice, OnBleConnectStatus onBleConnectStatus, OnWifiInfoListener onWifiInfoListener) {
        // Each call makes a new instance, so a callback set on the old one is lost and
        // setRefreshUICallback must be called again.
        sInstance = new BodyfatbleUtils(bleDevice);
        bleDevice.setOnBleConnectListener(onBleConnectStatus);
        bleDevice.setOnWifiInfoListener(onWifiInfoListener);
    }

    /** init 之前返回 null */
    public static BodyfatbleUtils getInstance() {
        return sInstance;
    }

    public void setRefreshUICallback(RefreshUICallback refreshUICallback) {
        mRefreshUICallback = refreshUICallback;
    }

    public BleDevice getmBleDevice() {
        return mBleDevice;
    }

    /**
     * A null bean is dropped without sending.
     */
    public void sendData(SendDataBean bean) {
        if (bean != null) {
            super.sendData(bean);
        }
    }

    @Override
    public void onNotifyData(byte[] value, int cmd) {
        // Empty frames stop here because dispatch reads value[0].
        if (value == null || value.length == 0) {
            return;
        }
        L.i(TAG, "收到:" + BleStrUtils.byte2HexStr(value));
        // The posted task parses this copy later, so changes to the caller's array after this call
        // cannot reach it.
        final byte[] v = value.clone();
        mHandler.post(() -> dispatch(v));
    }

    /**
     * 模块帧中库不处理的部分：0x90 用户指令的回复交给 A6order(value[1] 为子命令)
     */
    @Override
    public void onNotifyBleData(byte[] value) {
        // At least two bytes are needed so that A6order can read the sub-command in value[1].
        if (value == null || value.length < 2 || (value[0] & 0xff) != BodyFatDataUtil.USER_REPLY) {
            return;
        }
        final byte[] v = value.clone();
        mHandler.post(() -> {
            if (mRefreshUICallback != null) {
                mRefreshUICallback.A6order(v);
            }
        });
    }

    private void dispatch(byte[] v) {
        int cmd = v[0] & 0xff;
        // Read once so that every branch uses the same callback.
        RefreshUICallback ui = mRefreshUICallback;
        switch (cmd) {
            case 0x01:
            case 0x02:
                // Weight frames shorter than 5 bytes are ignored.
                if (ui != null && v.length >= 5) {
                    ui.refreshWeight(weightText(v[1], v[2], v[3], v[4]), UnitUtil.weightUnitToString(v[4] & 0xff));
                }
                break;
            case 0x03:
                if (ui != null && v.length >= 3) {
                    ui.getAdc(u16(v[1], v[2]));
                }
                break;
            case 0x05:
                if (ui != null) {
                    // A done frame under 7 bytes reaches refreshBodyFat as null, so implementers
                    // must accept null.
                    ui.refreshBodyFat(v.length >= 7 ? record(v) : null);
                }
                break;
            case 0x04:
            case 0x06:
            case 0x08:
            case 0x0B:
            case 0x0C:
            case 0x0D:
            case 0x82:
                if (ui != null) {
                    // TestStatus reads value[1] for 0x08, so frames are at least 2 bytes long.
                    ui.TestStatus(v.length >= 2 ? v : new byte[]{v[0], 0});
                }
                break;
            default:
                L.i(TAG, "未知指令:" + cmd);
                break;
        }
    }

    /** 测量完成帧转成记录：体重文字、单位、小数位和阻抗 */
    private BodyFatRecord record(byte[] v) {
        BodyFatRecord record = new BodyFatRecord();
        int unit = v[4] & 0xff;
        record.setWeight(weightText(v[1], v[2], v[3], v[4]));
        record.setWeightUnit(unit);
        // st:lb records always store one decimal, whatever point the frame carried.
        record.setWeightPoint(unit == UnitUtil.WEIGHT_ST_LB ? 1 : v[3] & 0xff);
        record.setAdc(u16(v[5], v[6]));
        // The time is when the phone parses the frame, not a time sent by the scale.
        record.setCreateTime(System.currentTimeMillis());
        return record;
    }

    /** 原始值按小数位换算；st:lb 单位时原始值是磅 */
    private static String weightText(byte hi, byte lo, byte point, byte unit) {
        int p = point & 0xff;
        // Example: hi 0x1B, lo 0x58 and point 2 give 7000 / 100 = 70.0, which is formatted below
        // as "70.00"; point 0 would print no decimals.
        float value = (float) (u16(hi, lo) / Math.pow(10, p));
        if ((unit & 0xff) == UnitUtil.WEIGHT_ST_LB) {
            return UnitUtil.stLb(value);
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        return String.format(java.util.Locale.US, "%." + p + "f", value);
    }

    private static int u16(byte hi, byte lo) {
        // The result is unsigned, from 0 to 65535: 0xFF 0xFF gives 65535, not -1.
        return ((hi & 0xff) << 8) | (lo & 0xff);
    }
}
