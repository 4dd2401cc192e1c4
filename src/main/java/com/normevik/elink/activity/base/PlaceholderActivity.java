/*
 * Base for screens that only show a title and a text built from their launch extras, in the shared
 * activity_placeholder layout. Subclasses supply getTitleRes and may override getExtrasText.
 */
package com.normevik.elink.activity.base;

import android.os.Message;
import android.widget.TextView;

import com.normevik.elink.R;

/**
 * 占位界面: 只显示标题和启动时带的参数
 */
public abstract class PlaceholderActivity extends AppBaseActivity {

    /**
     * A string resource id for the title bar.
     */
    protected abstract int getTitleRes();

    /**
     * 启动时带的参数, 没有时为""
     */
    protected String getExtrasText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The title is skipped when the layout has no tv_public_title.
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(getTitleRes());
        }
        // Looked up in initData because this class leaves initView empty.
        TextView tv_placeholder_extras = findViewById(R.id.tv_placeholder_extras);
        tv_placeholder_extras.setText(getExtrasText());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
