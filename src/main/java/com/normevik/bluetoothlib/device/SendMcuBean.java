package com.normevik.bluetoothlib.device;

/**
 * Frame for the device's own controller (MCU): A7 cidH cidL len payload sum 7A, where sum is the low byte
 * of the sum of cidH..payload. The device answers in the same layout.
 */
public class SendMcuBean extends SendDataBean {

    /**
     * @param cid     device type the payload is meant for
     * @param payload the command bytes
     */
    public void setHex(int cid, byte[] payload) {
        byte[] hex = new byte[payload.length + 6];
        hex[0] = (byte) 0xA7;
        hex[1] = (byte) (cid >> 8);
        hex[2] = (byte) cid;
        hex[3] = (byte) payload.length;
        System.arraycopy(payload, 0, hex, 4, payload.length);
        hex[hex.length - 2] = sum(hex, 1, hex.length - 2);
        hex[hex.length - 1] = (byte) 0x7A;
        mHex = hex;
    }
}
