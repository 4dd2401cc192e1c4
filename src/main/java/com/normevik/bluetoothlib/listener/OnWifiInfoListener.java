package com.normevik.bluetoothlib.listener;

/**
 * Answers of a Wi-Fi + BLE device to the Wi-Fi module commands (see BleDevice for the codes).
 */
public interface OnWifiInfoListener {

    /**
     * Wi-Fi scan state (0x81).
     */
    default void onScanWiFiStatus(int status) {
    }

    /**
     * Name of one scanned network (0x82): its index and SSID.
     */
    default void onWifiListName(int index, String name) {
    }

    /**
     * Details of one scanned network (0x83).
     *
     * @param surplus    networks still to come
     * @param mac        BSSID as "AA:BB:CC:DD:EE:FF"
     * @param encryption 0 = open
     * @param rssi       signal strength (dBm)
     * @param index      index of the network, matching onWifiListName
     */
    default void onWifiListInfo(int surplus, String mac, int encryption, int rssi, int index) {
    }

    /**
     * The Wi-Fi scan is over (0x85).
     */
    default void onWifiScanFinish(int status) {
    }

    /**
     * SSID of the network the device is connected to (0x8A).
     */
    default void onConnectedWifiName(String name) {
    }

    /**
     * Password stored for the connected network (0x8B).
     */
    default void onConnectedWifiPwd(String pwd) {
    }

    /**
     * BSSID of the connected network (0x87).
     */
    default void onConnectedWifiMac(String mac) {
    }

    /**
     * Acknowledge of a Wi-Fi setting: type 0x84 (132) target MAC, 0x86 (134) password, 0x88 (136) connect;
     * status 0 = accepted.
     */
    default void onSetWifiNameOrPawOrConnectCallback(int type, int status) {
    }

    /**
     * Device id (SN) the device holds (0x8D), 0 when it has none.
     */
    default void getSN(long sn) {
    }
}
