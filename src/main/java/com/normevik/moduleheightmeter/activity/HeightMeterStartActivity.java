package com.normevik.moduleheightmeter.activity;

import com.normevik.modulebase.activity.DeviceModuleActivity;

/**
 * 身高仪主页
 */
public class HeightMeterStartActivity extends DeviceModuleActivity {
}
