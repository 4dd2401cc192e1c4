package com.normevik.bluetoothlib.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Handler;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A connected device (made by ELinkBleServer once its services are found). Writes frames one after the
 * other and decodes the notified frames:
 * <ul>
 * <li>A7 cidH cidL len payload sum 7A: MCU data, handed to the device's {@link BaseBleDeviceData}.</li>
 * <li>A6 len payload sum 6A: module data, payload[0] = command. The app sends the request codes, the device
 * answers with code | 0x80; the library handles these answers itself:
 * 0x81 Wi-Fi scan state [state]; 0x82 scanned network name [index][ssid]; 0x83 scanned network
 * [surplus][encryption][rssi][index][bssid 6]; 0x84 target MAC ack [status]; 0x85 Wi-Fi scan over [status];
 * 0x86 password ack [status]; 0x87 connected BSSID [6]; 0x88 connect ack [status];
 * 0x89 connection state [ble][wifi][link]; 0x8A connected SSID [text]; 0x8B stored password [text];
 * 0x8D device id [big-endian]; 0x8E version [text]; 0x8F units, pairs of [type][bit mask of unit codes].
 * Requests: 0x01 scan Wi-Fi, 0x04 set target BSSID [6], 0x06 password [page: 1 more, 0 last][chunk &lt;= 14],
 * 0x08 connect, 0x09 query state, 0x0A SSID, 0x0B password, 0x07 BSSID, 0x0D device id, 0x0E version,
 * 0x0F units. Other answers go to {@link BaseBleDeviceData#onNotifyBleData(byte[])}.</li>
 * </ul>
 * Sums are the low byte of the sum of the bytes between the head and the sum.
 */
public class BleDevice {

    private static final String TAG = BleDevice.class.getName();

    private final BluetoothGatt mGatt;
    private final BluetoothGattCharacteristic mWrite;
    private final Handler mHandler;
    private final String mMac;
    private final LinkedList<byte[]> mSendList = new LinkedList<>();
    private boolean mWriting;
    private final Runnable mWriteNext = this::writeNext;

    private BaseBleDeviceData mBaseBleDeviceData;
    private OnBleVersionListener mOnBleVersionListener;
    private OnWifiInfoListener mOnWifiInfoListener;
    private OnBleConnectStatus mOnBleConnectStatus;

    /**
     * @param handler main-thread handler on which the service delivers the GATT events
     */
    public BleDevice(BluetoothGatt gatt, BluetoothGattCharacteristic write, Handler handler) {
        mGatt = gatt;
        mWrite = write;
        mHandler = handler;
        mMac = gatt.getDevice().getAddress().toUpperCase(Locale.US);
    }

    public String getMac() {
        return mMac;
    }

    void setBaseBleDeviceData(BaseBleDeviceData baseBleDeviceData) {
        mBaseBleDeviceData = baseBleDeviceData;
    }

    public void setOnBleVersionListener(OnBleVersionListener listener) {
        mOnBleVersionListener = listener;
    }

    public void setOnWifiInfoListener(OnWifiInfoListener listener) {
        mOnWifiInfoListener = listener;
    }

    /**
     * null removes the listener.
     */
    public void setOnBleConnectListener(OnBleConnectStatus listener) {
        mOnBleConnectStatus = listener;
    }

    /**
     * Queues the frame; frames are written one at a time, the next after the previous write completed.
     */
    public void sendData(SendDataBean sendDataBean) {
        byte[] hex = sendDataBean.getHex();
        if (hex == null) {
            return;
        }
        mSendList.add(hex);
        if (!mWriting) {
            writeNext();
        }
    }

    private void writeNext() {
        byte[] hex = mSendList.poll();
        if (hex == null) {
            mWriting = false;
            return;
        }
        mWriting = true;
        BleLog.i(TAG, "write " + mMac + ": " + BleStrUtils.byte2HexStr(hex));
        boolean ok;
        int writeType = (mWrite.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ok = mGatt.writeCharacteristic(mWrite, hex, writeType) == BluetoothGatt.GATT_SUCCESS;
            } else {
                mWrite.setValue(hex);
                mWrite.setWriteType(writeType);
                ok = mGatt.writeCharacteristic(mWrite);
            }
        } catch (SecurityException e) {
            BleLog.e(TAG, "write: " + e.getMessage());
            ok = false;
        }
        if (!ok) {
            // The frame is dropped; the rest are tried after a short pause.
            BleLog.e(TAG, "write failed " + mMac);
            mHandler.postDelayed(mWriteNext, 50);
        }
    }

    /**
     * The previous write completed (called by the service).
     */
    public void onWriteFinish() {
        if (mWriting) {
            mHandler.post(mWriteNext);
        }
    }

    /**
     * The link is gone (called by the service): pending frames are dropped.
     */
    public void release() {
        mSendList.clear();
        mWriting = false;
        mHandler.removeCallbacks(mWriteNext);
    }

    /**
     * Closes the connection; the service reports onDisConnected.
     */
    public void disconnect() {
        try {
            mGatt.disconnect();
        } catch (SecurityException e) {
            BleLog.e(TAG, "disconnect: " + e.getMessage());
        }
    }

    /**
     * A notified frame (called by the service).
     */
    public void onNotifyData(byte[] hex) {
        BleLog.i(TAG, "notify " + mMac + ": " + BleStrUtils.byte2HexStr(hex));
        int n = hex.length;
        if (n >= 6 && (hex[0] & 0xFF) == 0xA7 && (hex[n - 1] & 0xFF) == 0x7A && (hex[3] & 0xFF) == n - 6
                && hex[n - 2] == SendDataBean.sum(hex, 1, n - 2)) {
            int cid = ((hex[1] & 0xFF) << 8) | (hex[2] & 0xFF);
            if (mBaseBleDeviceData != null) {
                mBaseBleDeviceData.onNotifyData(Arrays.copyOfRange(hex, 4, n - 2), cid);
            }
        } else if (n >= 5 && (hex[0] & 0xFF) == 0xA6 && (hex[n - 1] & 0xFF) == 0x6A && (hex[1] & 0xFF) == n - 4
                && hex[n - 2] == SendDataBean.sum(hex, 1, n - 2)) {
            onModuleData(Arrays.copyOfRange(hex, 2, n - 2));
        } else {
            BleLog.e(TAG, "bad frame from " + mMac);
        }
    }

    private void onModuleData(byte[] p) {
        int cmd = p[0] & 0xFF;
        int b1 = p.length > 1 ? p[1] & 0xFF : 0;
        OnWifiInfoListener wifi = mOnWifiInfoListener;
        switch (cmd) {
            case 0x81:
                if (wifi != null) wifi.onScanWiFiStatus(b1);
                break;
            case 0x82:
                if (wifi != null) wifi.onWifiListName(b1, text(p, 2));
                break;
            case 0x83:
                if (wifi != null && p.length >= 11) {
                    wifi.onWifiListInfo(b1, mac(p, 5), p[2] & 0xFF, p[3], p[4] & 0xFF);
                }
                break;
            case 0x85:
                if (wifi != null) wifi.onWifiScanFinish(b1);
                break;
            case 0x84:
            case 0x86:
            case 0x88:
                if (wifi != null) wifi.onSetWifiNameOrPawOrConnectCallback(cmd, b1);
                break;
            case 0x87:
                if (wifi != null && p.length >= 7) wifi.onConnectedWifiMac(mac(p, 1));
                break;
            case 0x89:
                if (mOnBleConnectStatus != null && p.length >= 4) {
                    mOnBleConnectStatus.onBleConnectStatus(b1, p[2] & 0xFF, p[3] & 0xFF);
                }
                break;
            case 0x8A:
                if (wifi != null) wifi.onConnectedWifiName(text(p, 1));
                break;
            case 0x8B:
                if (wifi != null) wifi.onConnectedWifiPwd(text(p, 1));
                break;
            case 0x8D:
                if (wifi != null) {
                    long sn = 0;
                    for (int i = 1; i < p.length; i++) {
                        sn = (sn << 8) | (p[i] & 0xFF);
                    }
                    wifi.getSN(sn);
                }
                break;
            case 0x8E:
                if (mOnBleVersionListener != null) mOnBleVersionListener.onBmVersion(text(p, 1));
                break;
            case 0x8F:
                if (mOnBleVersionListener != null) {
                    List<SupportUnitBean> list = new ArrayList<>();
                    for (int i = 1; i + 1 < p.length; i += 2) {
                        List<Integer> units = new ArrayList<>();
                        for (int bit = 0; bit < 8; bit++) {
                            if ((p[i + 1] & (1 << bit)) != 0) {
                                units.add(bit);
                            }
                        }
                        list.add(new SupportUnitBean(p[i] & 0xFF, units));
                    }
                    mOnBleVersionListener.onSupportUnit(list);
                }
                break;
            default:
                if (mBaseBleDeviceData != null) {
                    mBaseBleDeviceData.onNotifyBleData(p);
                }
                break;
        }
    }

    private static String text(byte[] p, int from) {
        return from >= p.length ? "" : new String(p, from, p.length - from, StandardCharsets.UTF_8);
    }

    private static String mac(byte[] p, int from) {
        return String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X", p[from], p[from + 1], p[from + 2],
                p[from + 3], p[from + 4], p[from + 5]);
    }
}
