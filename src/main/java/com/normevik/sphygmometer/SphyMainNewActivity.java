package com.normevik.sphygmometer;

import com.normevik.modulebase.activity.DeviceModuleActivity;

/**
 * 血压计主页
 */
public class SphyMainNewActivity extends DeviceModuleActivity {
}
