package com.normevik.bluetoothlib.device;

/**
 * Base of a device's data class: it gets the device's frames, decoded, and sends commands to it. Creating
 * one makes it the receiver of the device's data (the latest one created for a device gets the frames).
 */
public abstract class BaseBleDeviceData {

    private final BleDevice mBleDevice;

    public BaseBleDeviceData(BleDevice bleDevice) {
        mBleDevice = bleDevice;
        bleDevice.setBaseBleDeviceData(this);
    }

    /**
     * Payload of an MCU frame (A7) from the device.
     *
     * @param hex  the payload
     * @param type the cid the frame carries
     */
    public abstract void onNotifyData(byte[] hex, int type);

    /**
     * Payload of a module frame (A6) whose command the library does not handle itself.
     */
    public void onNotifyBleData(byte[] hex) {
    }

    public void sendData(SendDataBean sendDataBean) {
        mBleDevice.sendData(sendDataBean);
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }
}
