/*
 * Placeholder step after choosing a device type; it shows the add-device title and the deviceType
 * extra.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.PlaceholderActivity;

/**
 * 添加设备的下一步
 * (占位界面: 只显示标题和启动时带的参数)
 */
public class AddDeviceNextActivity extends PlaceholderActivity {

    @Override
    protected int getTitleRes() {
        return R.string.add_device_txt;
    }

    @Override
    protected String getExtrasText() {
        Intent intent = getIntent();
        // A missing extra is shown as 0.
        return "deviceType: " + intent.getIntExtra("deviceType", 0);
    }
}
