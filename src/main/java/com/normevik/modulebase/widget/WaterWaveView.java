/*
 * Ripple animation: while running, a self-reposting Runnable records a start timestamp every
 * mSpeed ms, and onDraw turns each timestamp's age into a growing radius and falling alpha.
 * Circles older than mDuration are dropped, and onDraw schedules itself about every 16 ms while
 * any circle remains, so drawing stops once stop() is called and the last circle fades.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹(扫描)动画: 从中心不断扩散出圆圈, 圆圈越大越透明
 */
public class WaterWaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 正在扩散的圆圈的创建时间
     */
    private final List<Long> mCircles = new ArrayList<>();
    private long mDuration = 2000;
    private int mSpeed = 500;
    private float mMaxRadius;
    private float mInitialRadius;
    private boolean mRunning;
    private long mLastCreateTime;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                newCircle();
                // Reposts itself only while running, so clearing mRunning ends the chain.
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mInitialRadius = 20 * getResources().getDisplayMetrics().density;
    }

    public void setColor(@ColorInt int color) {
        mPaint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    /**
     * @param duration 一个圆圈从出现到扩散到最大的时间(ms)
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * @param speed 每隔多少毫秒出现一个新圆圈
     */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setMaxRadiusPx(float maxRadius) {
        mMaxRadius = maxRadius;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mCreateCircle.run();
        }
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mCreateCircle);
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // Skips creation when the previous circle is younger than mSpeed ms, so overlapping
        // runnable triggers cannot add circles closer together than that.
        if (now - mLastCreateTime < mSpeed) {
            return;
        }
        mCircles.add(now);
        mLastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An explicit radius from setMaxRadiusPx wins; otherwise half the smaller side is used, so
        // circles fit inside the view.
        if (mMaxRadius <= 0) {
            mMaxRadius = Math.min(w, h) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        int alpha = mPaint.getAlpha();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            float percent = (now - iterator.next()) / (float) mDuration;
            if (percent >= 1f) {
                iterator.remove();
                continue;
            }
            // Example: duration 2000, initial 40 px, max 200 px; a circle 500 ms old has percent
            // 0.25, radius 80 px and alpha 191.
            float radius = mInitialRadius + (mMaxRadius - mInitialRadius) * percent;
            mPaint.setAlpha((int) (255 * (1f - percent)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
        // Restores the alpha that came with the caller's color, which the loop overwrote.
        mPaint.setAlpha(alpha);
        if (!mCircles.isEmpty()) {
            // Roughly 60 frames per second while circles exist.
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新显示时继续之前的动画
        if (mRunning) {
            // Removing first keeps two copies of the runnable from being queued.
            removeCallbacks(mCreateCircle);
            post(mCreateCircle);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCreateCircle);
        super.onDetachedFromWindow();
    }
}
