package com.normevik.bluetoothlib.bean;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.normevik.bluetoothlib.config.BleConfig;

import java.util.List;
import java.util.Locale;

/**
 * One advertisement seen by the scan, parsed: MAC, name, RSSI and the ids from the manufacturer data
 * (cid(2) vid(2) pid(2) binding(1), big-endian). Two beans are equal when their MACs are.
 */
public class BleValueBean {

    private final BluetoothDevice mDevice;
    private final String mMac;
    private final String mName;
    private final int mRssi;
    private int mCid;
    private int mVid;
    private int mPid;
    private byte mBinding;
    private boolean mBroadcastModule;

    public BleValueBean(ScanResult result) {
        mDevice = result.getDevice();
        mMac = mDevice.getAddress().toUpperCase(Locale.US);
        mRssi = result.getRssi();
        ScanRecord record = result.getScanRecord();
        String name = null;
        if (record != null) {
            name = record.getDeviceName();
            List<ParcelUuid> uuids = record.getServiceUuids();
            mBroadcastModule = uuids != null && uuids.contains(new ParcelUuid(BleConfig.UUID_SERVER_BROADCAST_AILINK));
            SparseArray<byte[]> manufacturer = record.getManufacturerSpecificData();
            if (manufacturer != null && manufacturer.size() > 0) {
                byte[] data = manufacturer.valueAt(0);
                if (data != null && data.length >= 6) {
                    mCid = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                    mVid = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
                    mPid = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
                    if (data.length >= 7) {
                        mBinding = data[6];
                    }
                }
            }
        }
        mName = name != null ? name : "";
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getMac() {
        return mMac;
    }

    public String getName() {
        return mName;
    }

    public int getRssi() {
        return mRssi;
    }

    /**
     * Device type (0 when the advertisement carries no ids).
     */
    public int getCid() {
        return mCid;
    }

    public int getVid() {
        return mVid;
    }

    public int getPid() {
        return mPid;
    }

    /**
     * Binding flag of the device (a lock sends 0xAA while it can be bound).
     */
    public byte getBinding() {
        return mBinding;
    }

    /**
     * True for a device that only broadcasts its data and is not connected.
     */
    public boolean isBroadcastModule() {
        return mBroadcastModule;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleValueBean && mMac.equals(((BleValueBean) o).mMac);
    }

    @Override
    public int hashCode() {
        return mMac.hashCode();
    }
}
