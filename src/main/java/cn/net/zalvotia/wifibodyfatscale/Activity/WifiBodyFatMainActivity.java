package cn.net.zalvotia.wifibodyfatscale.Activity;

import com.normevik.modulebase.activity.DeviceModuleActivity;

/**
 * WiFi体脂秤主页
 */
public class WifiBodyFatMainActivity extends DeviceModuleActivity {
}
