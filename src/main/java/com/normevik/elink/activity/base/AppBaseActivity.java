/*
 * Base for the app's screens, fixing the order of startup steps. onCreate applies window settings,
 * inflates getLayoutId, and wires an optional shared toolbar and title. It then calls initView,
 * initData and initListener in that order, so each step can rely on the ones before. Back
 * navigation from the toolbar icon and from the home item goes through myFinish, which subclasses
 * can override. Messages posted to mHandler reach uiHandlerMessage on the main thread until the
 * activity is destroyed.
 */
package com.normevik.elink.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.normevik.elink.R;

/**
 * app 模块界面的基类: 布局 -> initView -> initData -> initListener,
 * 消息经 mHandler 交给 uiHandlerMessage, 标题栏右侧菜单 img_public_right 触发 onClickRight.
 */
public abstract class AppBaseActivity extends AppCompatActivity {

    /**
     * Holds the runtime subclass's fully qualified name, so each subclass logs under its own
     * class.
     */
    protected String TAG = getClass().getName();
    protected Context mContext;
    /**
     * 状态栏颜色(颜色资源 id), 子类在构造函数中修改
     */
    protected int mStatusBarColor = R.color.colorMain;
    /**
     * 标题栏, 布局中没有 tb_public_title 时为 null
     */
    protected Toolbar mToolbar;
    /**
     * 标题, 布局中没有 tv_public_title 时为 null
     */
    protected TextView mTvTopTitle;

    /**
     * Bound to the main looper, so uiHandlerMessage runs on the UI thread whichever thread sends
     * the message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        initWindows();
        setContentView(getLayoutId());
        // Both lookups return null when the layout lacks these ids, which is why subclasses check
        // mTvTopTitle before using it.
        mToolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        if (mToolbar != null) {
            // The empty title keeps the Toolbar from drawing its own label; the visible title is
            // set on tv_public_title instead.
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.public_back_ic);
            // Routed to myFinish rather than finish so that subclasses such as the web screen can
            // change what back does.
            mToolbar.setNavigationOnClickListener(v -> myFinish());
        }
        // Subclass initData uses the views looked up in initView, and listeners are attached last,
        // after the data is in place.
        initView();
        initData();
        initListener();
    }

    /**
     * 窗口设置: 不用系统标题栏(由布局中的 Toolbar 代替), 状态栏颜色
     */
    protected void initWindows() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, mStatusBarColor));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 子类在 onNewIntent 中重新 initData, 读的是 getIntent()
        setIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // onCreateOptionsMenu here adds no items, so this branch is reached only when a subclass
        // inflates a menu that contains img_public_right.
        if (item.getItemId() == R.id.img_public_right) {
            onClickRight();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            myFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 标题栏右侧按钮
     */
    protected void onClickRight() {
    }

    /**
     * 返回/关闭界面
     */
    protected void myFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so that uiHandlerMessage is not called on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);
}
