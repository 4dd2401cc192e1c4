/*
 * Looks up a connected device by MAC through the BLE server and caches one WatchBleDevice wrapper
 * per MAC. The map is static, so every instance of this class shares the same wrappers, and access
 * to it is synchronized on the map.
 */
package com.solretro.modulehsdwatch.service;

import android.content.Context;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.server.ELinkBleServer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Describe:手表模块的蓝牙服务，包装BLE库的ELinkBleServer，把已连接的设备作为WatchBleDevice给出。
 * 同一连接只建一个WatchBleDevice，各设置页面共用。
 */
public class WatchBleService {
    private static final Map<String, WatchBleDevice> sWatchDevices = new HashMap<>();
    private final Context mContext;
    private final ELinkBleServer mBleServer;

    public WatchBleService(Context context, ELinkBleServer bleServer) {
        mContext = context.getApplicationContext();
        mBleServer = bleServer;
    }

    /**
     * @return 该MAC没有连接时为null
     */
    public WatchBleDevice getBleDevice(String mac) {
        if (mac == null) {
            return null;
        }
        // Upper-casing lets "aa:bb…" and "AA:BB…" share one cache entry; the server lookup still
        // uses the MAC as passed.
        String key = mac.toUpperCase(Locale.US);
        BleDevice bleDevice = mBleServer.getBleDevice(mac);
        synchronized (sWatchDevices) {
            if (bleDevice == null) {
                // The device is no longer connected, so its stale wrapper is dropped.
                sWatchDevices.remove(key);
                return null;
            }
            WatchBleDevice watchBleDevice = sWatchDevices.get(key);
            // A new wrapper is made when the server now returns a different BleDevice object for
            // this MAC, so an old wrapper is never reused with a replaced connection.
            if (watchBleDevice == null || watchBleDevice.getBleDevice() != bleDevice) {
                watchBleDevice = new WatchBleDevice(mContext, bleDevice);
                sWatchDevices.put(key, watchBleDevice);
            }
            return watchBleDevice;
        }
    }
}
