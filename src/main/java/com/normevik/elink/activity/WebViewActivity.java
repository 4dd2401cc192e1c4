/*
 * Screen that shows a page from the title and url extras. The title goes into the shared title bar
 * and the URL text goes above the WebView. JavaScript is switched on only when the jsCode extra is
 * non-zero. Back navigation from the title bar first walks back through the page history, and the
 * WebView is destroyed with the activity.
 */
package com.normevik.elink.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.L;

/**
 * 网页: 标题栏显示 title, 其下显示并加载 url. jsCode 不为 0 时(如隐私协议页)开启 JavaScript
 */
public class WebViewActivity extends AppBaseActivity {
    private WebView mWebView;
    private TextView mTvUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_view);
        mTvUrl = findViewById(R.id.tv_web_url);
        // A plain WebViewClient keeps link navigations inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        int jsCode = intent.getIntExtra("jsCode", 0);
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(title);
        }
        mTvUrl.setText(url);
        // A missing jsCode extra reads as 0, so JavaScript stays off unless the caller asks for
        // it.
        mWebView.getSettings().setJavaScriptEnabled(jsCode != 0);
        L.i(TAG, "url:" + url + " jsCode:" + jsCode);
        // With no url extra nothing is loaded, and only the title and an empty URL line appear.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Reached from the toolbar navigation icon and the home item through AppBaseActivity, so those
     * leave the page history before closing the screen.
     */
    @Override
    protected void myFinish() {
        // 网页内可后退时先后退
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so that it releases its resources while
        // the activity is still tearing down.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
