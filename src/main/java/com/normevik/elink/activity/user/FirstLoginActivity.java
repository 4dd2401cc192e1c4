/*
 * First-login profile screen that shows only its title and the subUserId extra, labelled with the
 * user_id string. A missing extra shows as -1.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.PlaceholderActivity;

/**
 * 注册后首次登录, 填写资料
 * (占位界面: 只显示标题和启动时带的参数)
 */
public class FirstLoginActivity extends PlaceholderActivity {

    @Override
    protected int getTitleRes() {
        return R.string.first_login_title;
    }

    @Override
    protected String getExtrasText() {
        Intent intent = getIntent();
        return getString(R.string.user_id) + ": " + intent.getLongExtra("subUserId", -1);
    }
}
