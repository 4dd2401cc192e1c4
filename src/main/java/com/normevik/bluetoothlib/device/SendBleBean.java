package com.normevik.bluetoothlib.device;

/**
 * Frame for the device's BLE/Wi-Fi module: A6 len payload sum 6A, where sum is the low byte of the sum of
 * len..payload and payload[0] is the command (codes in {@link BleDevice}).
 */
public class SendBleBean extends SendDataBean {

    public void setHex(byte[] payload) {
        byte[] hex = new byte[payload.length + 4];
        hex[0] = (byte) 0xA6;
        hex[1] = (byte) payload.length;
        System.arraycopy(payload, 0, hex, 2, payload.length);
        hex[hex.length - 2] = sum(hex, 1, hex.length - 2);
        hex[hex.length - 1] = (byte) 0x6A;
        mHex = hex;
    }
}
