package com.normevik.moduleforeheadthermometer.activity.home;

import com.normevik.modulebase.activity.DeviceModuleActivity;

/**
 * 额温枪主页
 */
public class TempGunNewActivity extends DeviceModuleActivity {
}
