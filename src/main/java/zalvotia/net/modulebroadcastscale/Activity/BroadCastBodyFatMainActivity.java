package zalvotia.net.modulebroadcastscale.Activity;

import com.normevik.modulebase.activity.DeviceModuleActivity;

/**
 * 广播体脂秤主页
 */
public class BroadCastBodyFatMainActivity extends DeviceModuleActivity {
}
