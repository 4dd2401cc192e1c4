/*
 * Reply of the bind check; device sits beside data rather than inside it, and a missing data field
 * reads as 0.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 设备是否绑定在当前账号：data 1 已绑定（device 为该设备），0 未绑定
 */
public class DeviceIsBindBean extends BaseHttpBean {
    private int data;
    private HttpDevice device;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public HttpDevice getDevice() {
        return device;
    }

    public void setDevice(HttpDevice device) {
        this.device = device;
    }
}
