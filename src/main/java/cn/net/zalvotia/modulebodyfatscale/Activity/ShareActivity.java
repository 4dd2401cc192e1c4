package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.os.Message;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 分享一条体脂记录；本源码中没有它的内容，只显示标题和 extra "share_data_id" (the record id of TestFragment.getRecordId).
 */
public class ShareActivity extends BodyFatBleWifiBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_plain;
    }

    @Override
    protected void initView() {
        setTopTitle(getString(R.string.body_fat_scale_data_share));
        TextView tvExtras = findViewById(R.id.bf_plain_extras);
        tvExtras.setText("share_data_id: " + getIntent().getLongExtra("share_data_id", -1));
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
