/*
 * Custom view drawing a 24-column hourly heart-rate chart: setDatas stores the list and onDraw
 * maps each parsed reading onto a fixed 40 to 200 vertical scale. Horizontal scroll is kept in
 * mScrollX, updated by touch moves and applied as a canvas translation, clamped between zero and
 * the amount the 24 columns exceed the view width.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天24小时的心率分布: 每小时一列, 列中画出该小时内每次测得的心率(点)和最低到最高的范围(竖线),
 * 内容比控件宽时可左右滑动
 */
public class HeartSlideView extends View {

    private static final int MIN_HEART = 40, MAX_HEART = 200;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final float mColumnWidth;
    private List<HeartSlideBean> mDatas = new ArrayList<>();
    private float mScrollX;
    private float mLastX;

    public HeartSlideView(Context context) {
        this(context, null);
    }

    public HeartSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mColumnWidth = 36 * mDensity;
        mAxisPaint.setColor(0xFFDDDDDD);
        mAxisPaint.setStrokeWidth(mDensity);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xFFF2473F);
        mRangePaint.setColor(0x66F2473F);
        mRangePaint.setStrokeWidth(4 * mDensity);
        mRangePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDatas(List<HeartSlideBean> datas) {
        mDatas = datas == null ? new ArrayList<>() : datas;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (160 * mDensity), heightMeasureSpec));
    }

    /**
     * Example: at density 2 a column is 72 px, so 24 columns span 1728 px; a 1080 px wide view can
     * scroll 648 px, while a view wider than 1728 px cannot scroll.
     */
    private float maxScroll() {
        return Math.max(0, 24 * mColumnWidth - getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = mTextPaint.getTextSize() * 1.6f;
        float top = 8 * mDensity;
        // Leaves room below the axis for the hour labels, at 1.6 times the text size.
        float bottom = getHeight() - textHeight;
        canvas.save();
        canvas.translate(-mScrollX, 0);
        canvas.drawLine(0, bottom, 24 * mColumnWidth, bottom, mAxisPaint);
        for (int hour = 0; hour < 24; hour++) {
            float cx = (hour + 0.5f) * mColumnWidth;
            canvas.drawText(String.valueOf(hour), cx, getHeight() - mTextPaint.getTextSize() * 0.4f, mTextPaint);
        }
        for (HeartSlideBean bean : mDatas) {
            // Beans with no readings or an hour outside 0-23 are skipped, since their column would
            // fall outside the chart.
            if (bean == null || bean.getHearts() == null || bean.getHour() < 0 || bean.getHour() > 23) {
                continue;
            }
            float cx = (bean.getHour() + 0.5f) * mColumnWidth;
            // Start values let the first valid reading set both ends; if no reading parses, maxY
            // stays below minY and no range line is drawn.
            float minY = Float.MAX_VALUE, maxY = -1;
            for (String heart : bean.getHearts()) {
                int value;
                try {
                    value = Integer.parseInt(heart.trim());
                } catch (Exception e) {
                    // Non-numeric or null entries throw during parsing and are skipped.
                    continue;
                }
                value = Math.max(MIN_HEART, Math.min(MAX_HEART, value));
                // Linear map from 40 at the bottom to 200 at the top; example: 120 is halfway, so
                // y sits midway between top and bottom. Readings outside the scale were clamped
                // above and draw at the edge.
                float y = bottom - (bottom - top) * (value - MIN_HEART) / (MAX_HEART - MIN_HEART);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                canvas.drawCircle(cx, y, 2.5f * mDensity, mPointPaint);
            }
            // A single reading, or readings that are all equal, give no span, so only the dot is
            // drawn.
            if (maxY > minY) {
                canvas.drawLine(cx, minY, cx, maxY, mRangePaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // Parent interception is blocked only when there is content to scroll, so a chart
                // that fits leaves gestures to the parent.
                getParent().requestDisallowInterceptTouchEvent(maxScroll() > 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left increases mScrollX; example: moving from x 300 to x 250 adds 50
                // px, then the result is clamped to the valid range.
                mScrollX = Math.max(0, Math.min(maxScroll(), mScrollX + mLastX - event.getX()));
                mLastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
