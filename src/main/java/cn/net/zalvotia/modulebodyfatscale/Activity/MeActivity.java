package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.os.Message;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 用户管理；本源码中没有它的内容，只显示标题和 extra "AcToSFg" (404 = opened to add a user).
 */
public class MeActivity extends BodyFatBleWifiBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_plain;
    }

    @Override
    protected void initView() {
        setTopTitle(getString(R.string.body_fat_scale_me_title));
        TextView tvExtras = findViewById(R.id.bf_plain_extras);
        tvExtras.setText("AcToSFg: " + getIntent().getIntExtra("AcToSFg", 0));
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
