package com.normevik.bluetoothlib.listener;

/**
 * Connection state report of a Wi-Fi + BLE device (module command 0x89).
 */
public interface OnBleConnectStatus {

    /**
     * @param bleStatus  state byte of the BLE link
     * @param wifiStatus 0 = no Wi-Fi configured, 1 = connecting/not connected to the router, 2 = router
     *                   connected but no server, 3 = Wi-Fi connected (to the server)
     * @param linkStatus third byte of the report (bind/link state, device specific)
     */
    void onBleConnectStatus(int bleStatus, int wifiStatus, int linkStatus);
}
