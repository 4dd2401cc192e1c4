package com.normevik.elink.activity.user;

import android.os.Message;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

/**
 * 帮助
 * (占位界面: 只显示标题)
 */
public class MeHelpActivity extends AppBaseActivity {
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
            mTvTopTitle.setText(R.string.help_txt);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
