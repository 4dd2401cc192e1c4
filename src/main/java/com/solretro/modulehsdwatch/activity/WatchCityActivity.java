/*
 * Shows a screen built from the activity_watch_city layout whose only runtime work is putting a
 * title into the top bar inherited from the base activity.
 */
package com.solretro.modulehsdwatch.activity;

import android.os.Message;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchAppBaseActivity;

/**
 * Describe:手动选择城市（占位页面：只有标题，由WatchWeatherActivity以请求码1打开）
 */
public class WatchCityActivity extends WatchAppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_city;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The title view is inherited from the base activity and can be null, so the guard skips
        // the title instead of throwing.
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_weather_manual_select_address);
        }
    }
}
