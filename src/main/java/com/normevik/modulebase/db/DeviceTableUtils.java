/*
 * Copies each server device record, field by field, into a new local database Device and skips
 * null entries. The result is a new list in input order.
 */
package com.normevik.modulebase.db;

import com.normevik.greendaolib.bean.Device;
import com.normevik.httplib.device.bean.HttpDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器设备列表转成本地数据库的Device
 */
public class DeviceTableUtils {

    /**
     * @return 列表为null时返回空列表
     */
    public static List<Device> getDevice(List<HttpDevice> list) {
        List<Device> devices = new ArrayList<>();
        if (list == null) {
            return devices;
        }
        for (HttpDevice httpDevice : list) {
            if (httpDevice == null) {
                continue;
            }
            // Only these nine fields are copied; every other field keeps what a fresh Device
            // holds.
            Device device = new Device();
            device.setDeviceId(httpDevice.getDeviceId());
            device.setAppUserId(httpDevice.getAppUserId());
            device.setRoomId(httpDevice.getRoomId());
            device.setType(httpDevice.getType());
            device.setVid(httpDevice.getVid());
            device.setPid(httpDevice.getPid());
            device.setDeviceName(httpDevice.getDeviceName());
            device.setMac(httpDevice.getMac());
            device.setCreateTime(httpDevice.getCreateTime());
            devices.add(device);
        }
        return devices;
    }
}
