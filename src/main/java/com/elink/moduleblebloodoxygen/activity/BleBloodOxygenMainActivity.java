package com.elink.moduleblebloodoxygen.activity;

import com.normevik.modulebase.activity.DeviceModuleActivity;

/**
 * 血氧仪主页
 */
public class BleBloodOxygenMainActivity extends DeviceModuleActivity {
}
