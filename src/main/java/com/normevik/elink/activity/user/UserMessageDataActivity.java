/*
 * Placeholder message detail screen that shows a title and, as extra text, the int "title" extra
 * it was started with.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.PlaceholderActivity;

/**
 * 消息详情
 * (占位界面: 只显示标题和启动时带的参数)
 */
public class UserMessageDataActivity extends PlaceholderActivity {

    @Override
    protected int getTitleRes() {
        return R.string.message_center_txt;
    }

    @Override
    protected String getExtrasText() {
        // A missing "title" extra reads as 0, so the text then reads "title: 0".
        Intent intent = getIntent();
        // title: 0 第一条消息, 1 其他
        return "title: " + intent.getIntExtra("title", 0);
    }
}
