/*
 * Scan-to-add screen that shows only its title and the deviceType extra it was started with. A
 * missing extra shows as 0.
 */
package com.normevik.elink.activity.main;

import android.content.Intent;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.PlaceholderActivity;

/**
 * 扫码添加设备
 * (占位界面: 只显示标题和启动时带的参数)
 */
public class ScanCodeActivity extends PlaceholderActivity {

    @Override
    protected int getTitleRes() {
        return R.string.scan_code_txt;
    }

    @Override
    protected String getExtrasText() {
        Intent intent = getIntent();
        return "deviceType: " + intent.getIntExtra("deviceType", 0);
    }
}
