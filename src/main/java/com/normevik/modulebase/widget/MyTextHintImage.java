/*
 * Settings row built by inflating a layout into this horizontal LinearLayout and binding its
 * title, hint and trailing image views. Layout attributes src, text and hint are read once in the
 * constructor, and the setters later change the same three views.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.normevik.modulebase.R;

/**
 * 设置行: 左边标题, 右边提示值, 最右边图片(默认箭头).
 * 布局中可用 android:text 设标题, android:hint 设提示值, android:src 设右边图片
 */
public class MyTextHintImage extends LinearLayout {

    /**
     * obtainStyledAttributes 要求属性id升序
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text, android.R.attr.hint};
    private TextView mTvTitle, mTvHint;
    private ImageView mIvNext;

    public MyTextHintImage(Context context) {
        this(context, null);
    }

    public MyTextHintImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A 16 dp side padding is applied only when the layout set neither left nor right padding;
        // example: at density 3 that is 48 px on each side.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        }
        // attachToRoot true adds the inflated children directly to this view, so the findViewById
        // lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.baseui_view_text_hint_image, this, true);
        mTvTitle = findViewById(R.id.tv_text_hint_title);
        mTvHint = findViewById(R.id.tv_text_hint_hint);
        mIvNext = findViewById(R.id.iv_text_hint_next);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            // Indices follow the ATTRS order: 0 is src, 1 text, 2 hint; a missing src leaves the
            // layout's default image.
            int src = a.getResourceId(0, 0);
            if (src != 0) {
                mIvNext.setImageResource(src);
            }
            // A missing text or hint attribute yields null, which leaves that view empty.
            mTvTitle.setText(a.getText(1));
            mTvHint.setText(a.getText(2));
            // The TypedArray must be recycled after reading.
            a.recycle();
        }
    }

    public void setTextTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setTextHint(CharSequence hint) {
        mTvHint.setText(hint);
    }

    /**
     * @return 提示值(setTextHint 设置的内容), 不是标题
     */
    public String getText() {
        return mTvHint.getText().toString();
    }

    public void setTextTitleColor(@ColorInt int color) {
        mTvTitle.setTextColor(color);
    }

    public void setTextHintColor(@ColorInt int color) {
        mTvHint.setTextColor(color);
    }

    /**
     * 设置右边的图片
     */
    public void setImageResource(@DrawableRes int resId) {
        mIvNext.setImageResource(resId);
    }

    /**
     * 右边图片的显示状态 View.VISIBLE / GONE
     */
    public void setVisibilityNext(int visibility) {
        mIvNext.setVisibility(visibility);
    }

    /**
     * Passes the enabled state to all three children so their state-based colors or drawables
     * follow the row.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTvTitle.setEnabled(enabled);
        mTvHint.setEnabled(enabled);
        mIvNext.setEnabled(enabled);
    }
}
