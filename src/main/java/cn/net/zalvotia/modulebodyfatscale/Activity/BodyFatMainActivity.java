package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.os.Message;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 体脂秤(蓝牙，设备类型14)主界面；本源码中没有它的内容，只显示打开它的设备 (extras "device_id", "device_name").
 */
public class BodyFatMainActivity extends BodyFatBleWifiBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_plain;
    }

    @Override
    protected void initView() {
        setTopTitle(getString(R.string.body_fat_scale_title));
        TextView tvExtras = findViewById(R.id.bf_plain_extras);
        tvExtras.setText("device_id: " + getIntent().getLongExtra("device_id", -1) + "\\n" + "device_name: " + getIntent().getStringExtra("device_name"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initfragment() {
    }

    @Override
    protected void onClick(int id) {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onServiceSuccess() {
    }

    @Override
    public void onServiceErr() {
    }
}
