package com.normevik.bluetoothlib.device;

/**
 * One frame to write to a device, built by a subclass.
 */
public abstract class SendDataBean {

    protected byte[] mHex;

    /**
     * The whole frame as written to the device, null until set.
     */
    public byte[] getHex() {
        return mHex;
    }

    /**
     * Low byte of the sum of data[from..to).
     */
    static byte sum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xFF;
        }
        return (byte) sum;
    }
}
