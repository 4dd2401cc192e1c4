/*
 * Abstract base for horizontally draggable charts. Subclasses supply the item count, receive
 * selection changes, and draw from mScroll and mSpacing. A drag adds the finger's horizontal
 * travel to mScroll, kept between 0 and (count-1) spacings. Lifting the finger snaps mScroll to
 * the nearest whole spacing and reports the new index if it changed.
 */
package com.normevik.elink.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可左右拖动的图表: 第 0 项在中线上, 后面的依次向左排, 相邻两项相隔 mSpacing;
 * 拖动松手后停在最近的一项, 选中项变了就回调 onSelected(位置)
 */
public abstract class SnapScrollView extends View {
    protected final float mSpacing;
    /**
     * 已拖动的距离, 0 ~ (n-1)*间距
     */
    protected float mScroll = 0;
    protected int mSelected = 0;
    private float mLastX;

    protected SnapScrollView(Context context, AttributeSet attrs, float spacingDp) {
        super(context, attrs);
        mSpacing = dp(spacingDp);
    }

    protected abstract int getCount();

    protected abstract void onSelected(int position);

    protected float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view ignores touches, so the clamp below never sees a negative upper
        // bound.
        if (getCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScroll += event.getX() - mLastX;
                mLastX = event.getX();
                mScroll = Math.max(0, Math.min(mScroll, (getCount() - 1) * mSpacing));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest index. With a 40px spacing, mScroll 70 becomes 1.75,
                // rounds to 2 and snaps to 80.
                int position = Math.round(mScroll / mSpacing);
                mScroll = position * mSpacing;
                invalidate();
                if (position != mSelected) {
                    mSelected = position;
                    onSelected(position);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
