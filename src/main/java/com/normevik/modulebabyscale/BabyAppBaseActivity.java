/*
 * Fills mContext and mHandler before any hook runs so every hook can use them, and drops pending
 * messages on destroy.
 */
package com.normevik.modulebabyscale;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.normevik.modulebase.BaseLanguageActivity;

/**
 * 婴儿秤界面基类：布局、Handler(uiHandlerMessage)。
 * Order: initView, initData, then initListener (skipped when initData closed the screen).
 */
public abstract class BabyAppBaseActivity extends BaseLanguageActivity {
    /**
     * getClass() gives the runtime subclass name, so each screen logs under its own name.
     */
    protected String TAG = getClass().getName();
    protected Context mContext;
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is set before initView so its findViewById calls find the views.
        setContentView(getLayoutId());
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                uiHandlerMessage(msg);
            }
        };
        initView();
        initData();
        if (!isFinishing()) {
            initListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing reaches
        // uiHandlerMessage after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected abstract int getLayoutId();

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void initView();
}
