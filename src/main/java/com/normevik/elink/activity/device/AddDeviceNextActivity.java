package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

/**
 * 添加设备的下一步
 * (占位界面: 只显示标题和启动时带的参数)
 */
public class AddDeviceNextActivity extends AppBaseActivity {
    private TextView tv_placeholder_extras;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected void initView() {
        tv_placeholder_extras = findViewById(R.id.tv_placeholder_extras);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.add_device_txt);
        }
        Intent intent = getIntent();
        tv_placeholder_extras.setText("deviceType: " + intent.getIntExtra("deviceType", 0));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
