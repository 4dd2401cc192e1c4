package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

/**
 * 消息详情
 * (占位界面: 只显示标题和启动时带的参数)
 */
public class UserMessageDataActivity extends AppBaseActivity {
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
            mTvTopTitle.setText(R.string.message_center_txt);
        }
        Intent intent = getIntent();
        // title: 0 第一条消息, 1 其他
        tv_placeholder_extras.setText("title: " + intent.getIntExtra("title", 0));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
