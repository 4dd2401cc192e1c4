package com.normevik.stubble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for a BLE device (scale, thermometer, watch, glucose meter, toothbrush, anemometer ...), driven
 * through Robolectric's Bluetooth shadows. It advertises the ids that com.normevik.bluetoothlib parses
 * (service UUID, manufacturer data cid/vid/pid/binding, name, MAC), accepts the app's GATT connection with the
 * library's service (write + notify characteristics), and answers each frame the app writes with the frames
 * that the module's reply function returns, as notifications. Frames are the library's layouts:
 * MCU A7 cidH cidL len payload sum 7A, module A6 len payload sum 6A (see {@link #mcuFrame}, {@link #bleFrame}),
 * checked by the library on arrival.
 * All events are posted to the main looper, like a real link; tests idle the looper to let them run.
 */
public class StubBleDevice {

    /**
     * The device's behaviour: the frames to notify in answer to one written frame (none: empty list).
     */
    public interface Reply {
        List<byte[]> onWrite(StubBleDevice device, byte[] frame);

        /**
         * The app switched notifications on: a device that reports on its own starts here (device.notifyData).
         */
        default void onConnected(StubBleDevice device) {
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mMac;
    private final String mName;
    private final int mCid;
    private final int mVid;
    private final int mPid;
    private byte mBinding;
    private boolean mBroadcast;
    private int mRssi = -60;
    private Reply mReply;
    private boolean mAcceptConnection = true;

    private final BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;
    private BluetoothGattCharacteristic mNotify;
    private boolean mNotifyOn;
    private final List<byte[]> mWritten = new ArrayList<>();

    /**
     * Switches the shadow Bluetooth adapter on (scans and connections need it).
     */
    public static void enableBluetooth() {
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
    }

    /**
     * @param mac  address, upper case "AA:BB:CC:DD:EE:FF"
     * @param name advertised name
     * @param cid  device type the app shows it as
     */
    public StubBleDevice(String mac, String name, int cid, int vid, int pid) {
        mMac = mac.toUpperCase(Locale.US);
        mName = name;
        mCid = cid;
        mVid = vid;
        mPid = pid;
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mMac);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(mDevice);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::onNewGatt);
    }

    public StubBleDevice setReply(Reply reply) {
        mReply = reply;
        return this;
    }

    /**
     * Binding byte of the advertisement (a lock sends 0xAA while it can be bound).
     */
    public StubBleDevice setBinding(byte binding) {
        mBinding = binding;
        return this;
    }

    /**
     * Advertise as a broadcast-only device (broadcast service UUID).
     */
    public StubBleDevice setBroadcast(boolean broadcast) {
        mBroadcast = broadcast;
        return this;
    }

    public StubBleDevice setRssi(int rssi) {
        mRssi = rssi;
        return this;
    }

    /**
     * false: connection attempts fail (the link reports status 133 and drops).
     */
    public StubBleDevice setAcceptConnection(boolean accept) {
        mAcceptConnection = accept;
        return this;
    }

    public String getMac() {
        return mMac;
    }

    /**
     * The advertisement: flags, 16-bit service UUID, manufacturer data (company 0xFFFF) cid vid pid binding,
     * complete local name.
     */
    public byte[] advertisingData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        int uuid16 = (int) ((mBroadcast ? BleConfig.UUID_SERVER_BROADCAST_AILINK : BleConfig.UUID_SERVER_AILINK)
                .getMostSignificantBits() >>> 32) & 0xFFFF;
        out.write(3);
        out.write(0x03);
        out.write(uuid16 & 0xFF);
        out.write(uuid16 >> 8);
        byte[] manufacturer = {(byte) 0xFF, (byte) 0xFF, (byte) (mCid >> 8), (byte) mCid, (byte) (mVid >> 8),
                (byte) mVid, (byte) (mPid >> 8), (byte) mPid, mBinding};
        out.write(manufacturer.length + 1);
        out.write(0xFF);
        out.write(manufacturer, 0, manufacturer.length);
        byte[] name = mName.getBytes(StandardCharsets.UTF_8);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    /**
     * Sends one advertisement: running scans whose filters match get it now, later scans find it too.
     */
    public void advertise() {
        ScanResult result = new ScanResult(mDevice, ScanRecord.parseFromBytes(advertisingData()), mRssi,
                SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        shadowScanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams params : shadowScanner.getActiveScans()) {
            if (params.scanCallback() == null) {
                continue;
            }
            List<ScanFilter> filters = params.scanFilters();
            boolean match = filters == null || filters.isEmpty();
            if (!match) {
                for (ScanFilter filter : filters) {
                    match |= filter.matches(result);
                }
            }
            if (match) {
                params.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /**
     * The app opened a GATT connection: offer the library's service and accept (or refuse) the link.
     */
    private void onNewGatt(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(BleConfig.UUID_SERVER_AILINK,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleConfig.UUID_WRITE_AILINK,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleConfig.UUID_NOTIFY_AILINK,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BleConfig.UUID_NOTIFY_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        mGatt = gatt;
        mNotify = notify;
        mNotifyOn = false;
        mAppCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new DeviceSide(mAppCallback));
        mHandler.post(() -> {
            if (mGatt != gatt) {
                return;
            }
            if (mAcceptConnection) {
                gatt.connect();
            } else {
                mGatt = null;
                mAppCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    /**
     * Sits between the shadow GATT and the app's callback: passes every event on and answers writes.
     */
    private class DeviceSide extends BluetoothGattCallback {
        private final BluetoothGattCallback mApp;

        DeviceSide(BluetoothGattCallback app) {
            mApp = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == mGatt) {
                mGatt = null;
                mNotifyOn = false;
            }
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mNotifyOn = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mApp.onDescriptorWrite(gatt, descriptor, status);
            if (mNotifyOn && mReply != null) {
                mReply.onConnected(StubBleDevice.this);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mApp.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] frame = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            mWritten.add(frame);
            mApp.onCharacteristicWrite(gatt, characteristic, status);
            if (mReply != null) {
                List<byte[]> answers = mReply.onWrite(StubBleDevice.this, frame);
                if (answers != null) {
                    for (byte[] answer : answers) {
                        notifyData(answer);
                    }
                }
            }
        }
    }

    /**
     * Sends a frame as a notification (posted), e.g. a measurement the device reports on its own. Dropped
     * while no connection has notifications on.
     */
    public void notifyData(final byte[] frame) {
        final BluetoothGatt gatt = mGatt;
        mHandler.post(() -> {
            if (gatt != null && gatt == mGatt && mNotifyOn) {
                mAppCallback.onCharacteristicChanged(gatt, mNotify, frame.clone());
            }
        });
    }

    /**
     * The device drops the link (out of range, switched off).
     */
    public void disconnect() {
        final BluetoothGatt gatt = mGatt;
        if (gatt != null) {
            mHandler.post(gatt::disconnect);
        }
    }

    public boolean isConnected() {
        return mGatt != null && mNotifyOn;
    }

    /**
     * Every frame the app has written, oldest first.
     */
    public List<byte[]> getWritten() {
        return Collections.unmodifiableList(mWritten);
    }

    /**
     * MCU frame A7 cidH cidL len payload sum 7A, built by the library's own class.
     */
    public static byte[] mcuFrame(int cid, byte[] payload) {
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(cid, payload);
        return bean.getHex();
    }

    /**
     * Module frame A6 len payload sum 6A (payload[0] = command), built by the library's own class.
     */
    public static byte[] bleFrame(byte[] payload) {
        SendBleBean bean = new SendBleBean();
        bean.setHex(payload);
        return bean.getHex();
    }

    /**
     * Payload of a written frame (A7 or A6), null when the frame is not one of the library's.
     */
    public static byte[] payloadOf(byte[] frame) {
        int n = frame.length;
        if (n >= 6 && (frame[0] & 0xFF) == 0xA7 && (frame[3] & 0xFF) == n - 6) {
            return Arrays.copyOfRange(frame, 4, n - 2);
        }
        if (n >= 4 && (frame[0] & 0xFF) == 0xA6 && (frame[1] & 0xFF) == n - 4) {
            return Arrays.copyOfRange(frame, 2, n - 2);
        }
        return null;
    }

    /**
     * cid of a written MCU frame, -1 for other frames.
     */
    public static int cidOf(byte[] frame) {
        return frame.length >= 6 && (frame[0] & 0xFF) == 0xA7 ? ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF) : -1;
    }
}
