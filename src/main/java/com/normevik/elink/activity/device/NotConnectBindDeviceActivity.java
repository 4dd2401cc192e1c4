package com.normevik.elink.activity.device;

/**
 * 不需连接即可绑定的设备(广播秤, 手表): 与 BindDeviceActivity 做同一件事
 */
public class NotConnectBindDeviceActivity extends BindDeviceActivity {
}
