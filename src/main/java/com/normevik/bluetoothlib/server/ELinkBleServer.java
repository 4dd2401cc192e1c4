/*
 * Scan results are kept by MAC so connectDevice can reuse the scanned device; a connection then
 * goes through three steps: mGattMap holds it from connectGatt, service discovery and the notify
 * descriptor write follow, and onReady adds the BleDevice to mBleDeviceMap. Callbacks of the
 * Bluetooth stack arrive on binder threads and are posted to the main-thread handler, where the
 * maps are read and changed. All maps use upper-case MACs. Every teardown goes through closeGatt,
 * after which late callbacks of that gatt are dropped by isCurrent.
 */
package com.normevik.bluetoothlib.server;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE service: scans (filtered by service UUID), connects, turns on the devices' notifications and keeps
 * one {@link BleDevice} per connected MAC. Screens bind it, take it from {@link BluetoothBinder#getService()}
 * and set their {@link OnCallbackBle}; every event reaches that callback on the main thread. Disconnects also
 * go to {@link CallbackDisIm}.
 */
public class ELinkBleServer extends Service {

    private static final String TAG = ELinkBleServer.class.getName();

    /**
     * Hands clients this very service object, so they call its methods directly.
     */
    private final IBinder mBinder = new BluetoothBinder();
    /**
     * The scan timeout and every posted callback run on this main-looper handler; onDestroy drops
     * all of them at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mScanner;
    private OnCallbackBle mOnCallbackBle;
    private OnScanFilterListener mOnScanFilterListener;
    /**
     * True from just before startScan until stopScanInternal, a scan failure or Bluetooth off;
     * onScanned ignores results while it is false.
     */
    private boolean mScanStatus;

    /* devices seen by the scan, by MAC */
    private final Map<String, BluetoothDevice> mScanDevices = new HashMap<>();
    /* connections being made or up, by MAC */
    private final Map<String, BluetoothGatt> mGattMap = new HashMap<>();
    /* connected devices with services found, by MAC */
    private final Map<String, BleDevice> mBleDeviceMap = new HashMap<>();

    public class BluetoothBinder extends Binder {
        public ELinkBleServer getService() {
            return ELinkBleServer.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when there is no Bluetooth manager; isBleOpen then reports off, so scan and connect
        // only answer with bleClose.
        mBluetoothAdapter = manager != null ? manager.getAdapter() : null;
        // Turns adapter on/off changes into bleOpen and bleClose; it stays registered until
        // onDestroy.
        registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        BleLog.i(TAG, "onCreate, adapter: " + mBluetoothAdapter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScanInternal();
        unregisterReceiver(mStateReceiver);
        // Walks a copy because closeGatt removes entries from mGattMap; these closes send no
        // disconnect reports.
        for (Map.Entry<String, BluetoothGatt> entry : new ArrayList<>(mGattMap.entrySet())) {
            closeGatt(entry.getKey(), entry.getValue());
        }
        mHandler.removeCallbacksAndMessages(null);
        BleLog.i(TAG, "onDestroy");
    }

    /**
     * The one receiver of scan and connection events; null detaches it.
     */
    public void setOnCallback(OnCallbackBle onCallbackBle) {
        mOnCallbackBle = onCallbackBle;
    }

    /**
     * Decides which scanned devices reach onScanning; null passes all.
     */
    public void setOnScanFilterListener(OnScanFilterListener onScanFilterListener) {
        mOnScanFilterListener = onScanFilterListener;
    }

    public boolean isScanStatus() {
        return mScanStatus;
    }

    private boolean isBleOpen() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Starts a scan (a running one is restarted).
     *
     * @param timeOut  ms after which the scan stops with onScanTimeOut; 0 = until stopScan
     * @param scanUUID service UUIDs a device must advertise (any of them); none = every device
     */
    public void scanLeDevice(long timeOut, UUID... scanUUID) {
        if (!isBleOpen()) {
            BleLog.e(TAG, "scan: Bluetooth is off");
            if (mOnCallbackBle != null) {
                mOnCallbackBle.bleClose();
            }
            return;
        }
        // Clears any running scan and its pending timeout first, so a second call restarts instead
        // of leaving the old timer to stop the new scan.
        stopScanInternal();
        mScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (mScanner == null) {
            BleLog.e(TAG, "scan: no LE scanner");
            return;
        }
        // Null filters let startScan report every device; several UUIDs give several filters, and
        // a device matching any one is reported. Example: scanLeDevice(10000, a, b) builds two
        // filters and times out after 10 s.
        List<ScanFilter> filters = null;
        if (scanUUID != null && scanUUID.length > 0) {
            filters = new ArrayList<>();
            for (UUID uuid : scanUUID) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // Set before onStartScan and startScan so that results posted at once are not dropped by
        // onScanned; set back to false if startScan throws.
        mScanStatus = true;
        if (mOnCallbackBle != null) {
            mOnCallbackBle.onStartScan();
        }
        try {
            mScanner.startScan(filters, settings, mScanCallback);
        } catch (SecurityException e) {
            BleLog.e(TAG, "scan: " + e.getMessage());
            mScanStatus = false;
            return;
        }
        // With timeOut 0 no timer is posted and the scan runs until stopScan or Bluetooth off.
        if (timeOut > 0) {
            mHandler.postDelayed(mScanTimeOut, timeOut);
        }
        BleLog.i(TAG, "scan started, timeout " + timeOut);
    }

    /**
     * Stops a running scan; the callback gets onScanFinish.
     */
    public void stopScan() {
        // Only a running scan is stopped and reported, so a second call or a call after the
        // timeout sends no onScanFinish.
        if (mScanStatus) {
            stopScanInternal();
            if (mOnCallbackBle != null) {
                mOnCallbackBle.onScanFinish();
            }
        }
    }

    private void stopScanInternal() {
        // The timer is removed even when no scan runs, so a stale timeout cannot fire
        // onScanTimeOut later.
        mHandler.removeCallbacks(mScanTimeOut);
        if (mScanStatus && mScanner != null) {
            try {
                mScanner.stopScan(mScanCallback);
            } catch (SecurityException | IllegalStateException e) {
                BleLog.e(TAG, "stopScan: " + e.getMessage());
            }
        }
        mScanStatus = false;
    }

    /**
     * Stops the scan and reports onScanTimeOut instead of onScanFinish, so a screen can tell a
     * timeout from its own stop.
     */
    private final Runnable mScanTimeOut = new Runnable() {
        @Override
        public void run() {
            BleLog.i(TAG, "scan timeout");
            stopScanInternal();
            if (mOnCallbackBle != null) {
                mOnCallbackBle.onScanTimeOut();
            }
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // Moves each result to the main thread, where mScanStatus and mScanDevices are used.
            mHandler.post(() -> onScanned(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (final ScanResult result : results) {
                mHandler.post(() -> onScanned(result));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleLog.e(TAG, "scan failed: " + errorCode);
            mHandler.post(() -> {
                mHandler.removeCallbacks(mScanTimeOut);
                mScanStatus = false;
                if (mOnCallbackBle != null) {
                    mOnCallbackBle.onScanTimeOut();
                }
            });
        }
    };

    private void onScanned(ScanResult result) {
        // Results already queued when the scan stopped are dropped here.
        if (!mScanStatus) {
            return;
        }
        BleValueBean bean = new BleValueBean(result);
        if (mOnScanFilterListener != null && !mOnScanFilterListener.onFilter(bean)) {
            return;
        }
        // Only devices that pass the filter are kept; a later result for the same MAC replaces the
        // entry.
        mScanDevices.put(bean.getMac(), result.getDevice());
        if (mOnCallbackBle != null) {
            mOnCallbackBle.onScanning(bean);
        }
    }

    /**
     * Connects to the device (seen by the scan, or by its address); the callback gets onConnecting, then
     * onConnectionSuccess and onServicesDiscovered, or onDisConnected.
     */
    public void connectDevice(String mac) {
        if (mac == null) {
            return;
        }
        if (!isBleOpen()) {
            if (mOnCallbackBle != null) {
                mOnCallbackBle.bleClose();
            }
            return;
        }
        // Upper-casing makes "aa:bb:…" and "AA:BB:…" one key, the form macOf also returns for
        // callbacks.
        String key = mac.toUpperCase(Locale.US);
        // A MAC in mGattMap is connecting or connected, so a second call is ignored without any
        // callback.
        if (mGattMap.containsKey(key)) {
            BleLog.i(TAG, "already connecting/connected: " + key);
            return;
        }
        // A device not seen by the scan is made from its address; checkBluetoothAddress accepts
        // only upper-case hex, which the upper-casing above gives.
        BluetoothDevice device = mScanDevices.get(key);
        if (device == null) {
            if (!BluetoothAdapter.checkBluetoothAddress(key)) {
                BleLog.e(TAG, "bad address: " + mac);
                return;
            }
            device = mBluetoothAdapter.getRemoteDevice(key);
        }
        if (mOnCallbackBle != null) {
            mOnCallbackBle.onConnecting(key);
        }
        try {
            // autoConnect false makes one direct attempt, and TRANSPORT_LE forces an LE link. The
            // gatt is stored before its posted state change is handled, because isCurrent looks it
            // up in mGattMap.
            BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            if (gatt != null) {
                mGattMap.put(key, gatt);
                BleLog.i(TAG, "connecting " + key);
                return;
            }
        } catch (SecurityException e) {
            BleLog.e(TAG, "connect: " + e.getMessage());
        }
        // Reached when connectGatt returns null or throws: reported as GATT_FAILURE with nothing
        // stored.
        onDisConnected(key, BluetoothGatt.GATT_FAILURE);
    }

    /**
     * The connected device with this MAC (any case), null until its services are found.
     */
    public BleDevice getBleDevice(String mac) {
        return mac == null ? null : mBleDeviceMap.get(mac.toUpperCase(Locale.US));
    }

    /**
     * Closes every connection; each is reported through onDisConnected.
     */
    public void disconnectAll() {
        // A device with services found is asked to disconnect; onStateChange then closes and
        // reports it. A connection still being made is closed and reported here with GATT_SUCCESS.
        for (Map.Entry<String, BluetoothGatt> entry : new ArrayList<>(mGattMap.entrySet())) {
            BleDevice bleDevice = mBleDeviceMap.get(entry.getKey());
            if (bleDevice != null) {
                bleDevice.disconnect();
            } else {
                // Not yet connected: there will be no disconnect event, so close it here.
                closeGatt(entry.getKey(), entry.getValue());
                onDisConnected(entry.getKey(), BluetoothGatt.GATT_SUCCESS);
            }
        }
    }

    /**
     * Removes the MAC from both maps and releases its BleDevice before closing the gatt; once
     * removed, isCurrent fails for this gatt, so its late callbacks do nothing.
     */
    private void closeGatt(String mac, BluetoothGatt gatt) {
        mGattMap.remove(mac);
        BleDevice bleDevice = mBleDeviceMap.remove(mac);
        if (bleDevice != null) {
            bleDevice.release();
        }
        try {
            gatt.close();
        } catch (SecurityException e) {
            BleLog.e(TAG, "close: " + e.getMessage());
        }
    }

    /**
     * Reports to the service's one callback first, then to every CallbackDisIm listener.
     */
    private void onDisConnected(String mac, int code) {
        BleLog.i(TAG, "disconnected " + mac + " code " + code);
        if (mOnCallbackBle != null) {
            mOnCallbackBle.onDisConnected(mac, code);
        }
        CallbackDisIm.getInstance().onDisConnected(mac, code);
    }

    private static String macOf(BluetoothGatt gatt) {
        return gatt.getDevice().getAddress().toUpperCase(Locale.US);
    }

    /* A callback for a connection that is no longer in the map (closed by us) is ignored. */
    private boolean isCurrent(BluetoothGatt gatt) {
        // Compared by identity, so an old gatt of a MAC that has reconnected since does not match
        // the new entry.
        return mGattMap.get(macOf(gatt)) == gatt;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(() -> onStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(() -> onServicesFound(gatt, status));
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The write characteristic is taken from the service that owns the written descriptor,
            // and readiness is posted for every descriptor write.
            final BluetoothGattCharacteristic write = descriptor.getCharacteristic().getService()
                    .getCharacteristic(BleConfig.UUID_WRITE_AILINK);
            mHandler.post(() -> onReady(gatt, write));
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                // The BleDevice of that MAC is told its write is done; once it is removed from the
                // map, the event is dropped.
                BleDevice bleDevice = mBleDeviceMap.get(macOf(gatt));
                if (bleDevice != null) {
                    bleDevice.onWriteFinish();
                }
            });
        }

        // Android 13 and later deliver notifications through this overload with the value; older
        // versions call the deprecated one below, and both lead to onNotify.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onNotify(gatt, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onNotify(gatt, characteristic.getValue());
        }
    };

    private void onNotify(final BluetoothGatt gatt, byte[] value) {
        if (value == null) {
            return;
        }
        // Cloned before posting so a later notification cannot change the bytes before the main
        // thread handles them.
        final byte[] copy = value.clone();
        mHandler.post(() -> {
            // Notifications arriving before onReady has made the BleDevice are dropped.
            BleDevice bleDevice = mBleDeviceMap.get(macOf(gatt));
            if (bleDevice != null) {
                bleDevice.onNotifyData(copy);
            }
        });
    }

    private void onStateChange(BluetoothGatt gatt, int status, int newState) {
        if (!isCurrent(gatt)) {
            return;
        }
        String mac = macOf(gatt);
        // Connected with success: discovery follows, and if it cannot start, the disconnect comes
        // back here as a disconnected state.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            BleLog.i(TAG, "connected " + mac);
            if (mOnCallbackBle != null) {
                mOnCallbackBle.onConnectionSuccess(mac);
            }
            try {
                if (!gatt.discoverServices()) {
                    gatt.disconnect();
                }
            } catch (SecurityException e) {
                BleLog.e(TAG, "discoverServices: " + e.getMessage());
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            closeGatt(mac, gatt);
            onDisConnected(mac, status);
        }
    }

    private void onServicesFound(BluetoothGatt gatt, int status) {
        if (!isCurrent(gatt)) {
            return;
        }
        // A failed discovery or a missing service or characteristic ends in disconnect, which
        // onStateChange later closes and reports.
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(BleConfig.UUID_SERVER_AILINK) : null;
        BluetoothGattCharacteristic write = service != null ? service.getCharacteristic(BleConfig.UUID_WRITE_AILINK) : null;
        BluetoothGattCharacteristic notify = service != null ? service.getCharacteristic(BleConfig.UUID_NOTIFY_AILINK) : null;
        try {
            if (write == null || notify == null) {
                BleLog.e(TAG, "services missing on " + macOf(gatt));
                gatt.disconnect();
                return;
            }
            if (!gatt.setCharacteristicNotification(notify, true)) {
                BleLog.e(TAG, "notification not set on " + macOf(gatt));
            }
            BluetoothGattDescriptor descriptor = notify.getDescriptor(BleConfig.UUID_NOTIFY_DESCRIPTOR);
            // Without the descriptor the device is ready at once; with it, readiness waits for
            // onDescriptorWrite.
            if (descriptor == null) {
                onReady(gatt, write);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        } catch (SecurityException e) {
            BleLog.e(TAG, "enable notify: " + e.getMessage());
        }
    }

    private void onReady(BluetoothGatt gatt, BluetoothGattCharacteristic write) {
        if (!isCurrent(gatt) || write == null) {
            return;
        }
        String mac = macOf(gatt);
        // One BleDevice per connection, so a repeated descriptor write makes no second device and
        // no second onServicesDiscovered.
        if (!mBleDeviceMap.containsKey(mac)) {
            mBleDeviceMap.put(mac, new BleDevice(gatt, write, mHandler));
            BleLog.i(TAG, "ready " + mac);
            if (mOnCallbackBle != null) {
                mOnCallbackBle.onServicesDiscovered(mac);
            }
        }
    }

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Turning-on and turning-off states are ignored; only the final on and off states are
            // handled.
            if (state == BluetoothAdapter.STATE_ON) {
                BleLog.i(TAG, "Bluetooth on");
                if (mOnCallbackBle != null) {
                    mOnCallbackBle.bleOpen();
                }
            } else if (state == BluetoothAdapter.STATE_OFF) {
                BleLog.i(TAG, "Bluetooth off");
                // With the radio off the scan ends, so only the timer and flag are cleared; no
                // onScanFinish or onScanTimeOut is sent.
                mHandler.removeCallbacks(mScanTimeOut);
                mScanStatus = false;
                for (Map.Entry<String, BluetoothGatt> entry : new ArrayList<>(mGattMap.entrySet())) {
                    // Every connection, ready or still being made, is closed and reported with
                    // code -1 before bleClose goes to the callback and the CallbackDisIm
                    // listeners.
                    closeGatt(entry.getKey(), entry.getValue());
                    onDisConnected(entry.getKey(), -1);
                }
                if (mOnCallbackBle != null) {
                    mOnCallbackBle.bleClose();
                }
                CallbackDisIm.getInstance().bleClose();
            }
        }
    };
}
