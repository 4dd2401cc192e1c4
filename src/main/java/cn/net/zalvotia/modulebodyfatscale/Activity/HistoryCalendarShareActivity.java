package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.os.Message;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 按日历对比历史数据；本源码中没有它的内容，只显示标题。
 */
public class HistoryCalendarShareActivity extends BodyFatBleWifiBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_plain;
    }

    @Override
    protected void initView() {
        setTopTitle(getString(R.string.body_fat_scale_data_vs));
        TextView tvExtras = findViewById(R.id.bf_plain_extras);
        tvExtras.setText("");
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
