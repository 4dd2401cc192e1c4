package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

/**
 * 注册后首次登录, 填写资料
 * (占位界面: 只显示标题和启动时带的参数)
 */
public class FirstLoginActivity extends AppBaseActivity {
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
            mTvTopTitle.setText(R.string.first_login_title);
        }
        Intent intent = getIntent();
        tv_placeholder_extras.setText(getString(R.string.user_id) + ": " + intent.getLongExtra("subUserId", -1));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
