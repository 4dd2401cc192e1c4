/*
 * Only initView does work: it sets the title and prints both extras on one text view, and the
 * other hooks are empty.
 */
package com.normevik.modulebabyscale.activity.user;

import android.os.Message;
import android.widget.TextView;

import com.normevik.modulebabyscale.BabyAppBaseActivity;
import com.normevik.modulebabyscale.R;

/**
 * 婴儿秤主界面入口(设备类型4)；本源码中没有它的内容，只显示打开它的设备
 * (extras "device_id", "device_name").
 */
public class BabyUnitSetActivity extends BabyAppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_plain;
    }

    @Override
    protected void initView() {
        setTitle(R.string.baby_scale_title);
        TextView tvExtras = findViewById(R.id.tv_baby_plain_extras);
        // A missing id shows -1 and a missing name shows the text null, because string
        // concatenation turns a null reference into "null".
        tvExtras.setText("device_id: " + getIntent().getLongExtra("device_id", -1)
                + "\ndevice_name: " + getIntent().getStringExtra("device_name"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
