/*
 * Gives subclasses a page that shows only a title string and a line of extras text. Each subclass
 * supplies getTitleRes and may override getExtrasText. Every other base-class hook is left empty,
 * so service results, clicks passed to onClick(int) and handler messages are ignored.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.os.Message;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 本源码中没有内容的体脂秤页面：只显示标题和收到的 extra
 */
public abstract class BodyFatPlainActivity extends BodyFatBleWifiBaseActivity {

    protected abstract int getTitleRes();

    /**
     * 页面收到的 extra，没有时为""
     */
    protected String getExtrasText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_plain;
    }

    @Override
    protected void initView() {
        // Runs inside the base onCreate, where getIntent is already available to getExtrasText
        // overrides.
        setTopTitle(getString(getTitleRes()));
        TextView tvExtras = findViewById(R.id.bf_plain_extras);
        tvExtras.setText(getExtrasText());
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
