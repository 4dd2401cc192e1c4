package com.normevik.bluetoothlib.config;

import java.util.UUID;

/**
 * UUIDs of the devices' GATT profile and advertising.
 * <p>
 * A connectable device advertises {@link #UUID_SERVER_AILINK} in its service UUID list; a device that only
 * broadcasts its data advertises {@link #UUID_SERVER_BROADCAST_AILINK}. Both put their ids in the manufacturer
 * specific data (any company id), big-endian: cid(2) vid(2) pid(2) binding(1).
 * <p>
 * GATT: service {@link #UUID_SERVER_AILINK}; the app writes frames to {@link #UUID_WRITE_AILINK} and gets
 * frames as notifications of {@link #UUID_NOTIFY_AILINK} (enabled through {@link #UUID_NOTIFY_DESCRIPTOR}).
 * Frame layouts: see {@link com.normevik.bluetoothlib.device.BleDevice}.
 */
public class BleConfig {

    public final static UUID UUID_SERVER_AILINK = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
    public final static UUID UUID_WRITE_AILINK = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    public final static UUID UUID_NOTIFY_AILINK = UUID.fromString("0000FFE2-0000-1000-8000-00805F9B34FB");
    public final static UUID UUID_NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    public final static UUID UUID_SERVER_BROADCAST_AILINK = UUID.fromString("0000F0A0-0000-1000-8000-00805F9B34FB");
}
