package com.normevik.elink.activity.device;

/**
 * 绑定牙刷: 与 BindDeviceActivity 做同一件事
 */
public class BindDeviceToothBrushActivity extends BindDeviceActivity {
}
