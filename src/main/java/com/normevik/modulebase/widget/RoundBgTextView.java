/*
 * Single-line centered text view clipped to an oval outline, so background and text are both cut
 * to a circle, or an ellipse when width and height differ.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆形背景的文字控件(头像): 背景和内容都裁成圆形, 文字(如名字首字)居中
 */
public class RoundBgTextView extends AppCompatTextView {

    public RoundBgTextView(Context context) {
        this(context, null);
    }

    public RoundBgTextView(Context context, AttributeSet attrs) {
        // Passes the standard text view style so the theme's text appearance still applies.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outline reads the current width and height, so it has to be recomputed whenever the
        // size changes.
        invalidateOutline();
    }
}
