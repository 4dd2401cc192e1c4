/*
 * Sets up every watch screen the same way and routes main-thread messages to uiHandlerMessage.
 * SPWatch.init runs before setContentView, so it has already run when any subclass hook starts.
 * onDestroy drops every pending message before super.onDestroy.
 */
package com.solretro.modulehsdwatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solretro.modulehsdwatch.utils.SPWatch;

/**
 * Describe:手表模块Activity基类。onCreate中依次调用 initView、initData、initListener；
 * 布局中有 tv_watch_top_title 时作为标题，有 img_watch_top_back 时点击关闭页面。
 */
public abstract class WatchAppBaseActivity extends AppCompatActivity {
    /**
     * Simple name of the runtime subclass, not of this base class.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * 标题，布局中没有时为null
     */
    protected TextView mTvTopTitle;
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        SPWatch.init(getApplicationContext());
        setContentView(getLayoutId());
        mTvTopTitle = findViewById(R.id.tv_watch_top_title);
        View back = findViewById(R.id.img_watch_top_back);
        if (back != null) {
            // The back click goes through myFinish, which subclasses can override to run steps
            // before finishing.
            back.setOnClickListener(v -> myFinish());
        }
        initView();
        initData();
        initListener();
    }

    protected void myFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so uiHandlerMessage is not
        // called after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void initListener();

    protected abstract void initView();

    protected abstract void initData();
}
