package com.normevik.modulelock.activity;

import com.normevik.modulebase.activity.DeviceModuleActivity;

/**
 * 门锁主页
 */
public class LockMainActivity extends DeviceModuleActivity {
}
