package zalvotia.net.eightscale.Activity;

import com.normevik.modulebase.activity.DeviceModuleActivity;

/**
 * 八电极体脂秤主页
 */
public class EightBodyFatScaleMainActivity extends DeviceModuleActivity {
}
