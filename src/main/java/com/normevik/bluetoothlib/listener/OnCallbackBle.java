package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

/**
 * Scan and connection events of {@link com.normevik.bluetoothlib.server.ELinkBleServer}, delivered on the
 * main thread to the one callback set with setOnCallback. Every method has an empty default, so a screen
 * overrides only what it uses.
 */
public interface OnCallbackBle {

    /**
     * A scan has started.
     */
    default void onStartScan() {
    }

    /**
     * An advertisement passed the UUID filters and the scan filter listener.
     */
    default void onScanning(BleValueBean data) {
    }

    /**
     * The scan ran for its whole time (or could not run) and has stopped.
     */
    default void onScanTimeOut() {
    }

    /**
     * The scan was stopped by stopScan.
     */
    default void onScanFinish() {
    }

    /**
     * A connection to this MAC is being made.
     */
    default void onConnecting(String mac) {
    }

    /**
     * The link is up; services are being discovered.
     */
    default void onConnectionSuccess(String mac) {
    }

    /**
     * Services found and notifications on: the device can be had with getBleDevice(mac).
     */
    default void onServicesDiscovered(String mac) {
    }

    /**
     * The connection is gone (or could not be made). code: the GATT status, -1 when Bluetooth went off.
     */
    default void onDisConnected(String mac, int code) {
    }

    /**
     * Bluetooth was switched on.
     */
    default void bleOpen() {
    }

    /**
     * Bluetooth is off (switched off, or off when a scan or connection was asked for).
     */
    default void bleClose() {
    }
}
