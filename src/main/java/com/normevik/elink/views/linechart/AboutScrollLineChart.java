/*
 * Horizontally draggable line chart built on SnapScrollView. This class supplies the item count,
 * passes the position reported by the base class to an optional listener, and draws the points;
 * the scroll offset mScroll and the spacing mSpacing come from the base class. Each onDraw
 * rescales the y axis to the current list's value range. It then draws a faint centre line, the
 * connecting line, and finally the points and labels on top.
 */
package com.normevik.elink.views.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.normevik.elink.views.SnapScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可左右拖动的折线图. 第 0 个点在中线上, 后面的点依次向左排;
 * 拖动松手后停在最近的点, 并回调 selected(位置)
 */
public class AboutScrollLineChart extends SnapScrollView {
    private List<ScrollLineChartBean> mList = new ArrayList<>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPointColorBig = Color.WHITE;
    private boolean mShowLineData = true;
    private onScrollListener mListener;

    public AboutScrollLineChart(Context context) {
        this(context, null);
    }

    public AboutScrollLineChart(Context context, AttributeSet attrs) {
        super(context, attrs, 50);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(dp(2));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * Stores the list as passed (null becomes an empty list) and resets scroll and selection to 0,
     * so point 0 is back on the centre line.
     */
    public void setList(List<ScrollLineChartBean> list) {
        mList = list == null ? new ArrayList<>() : list;
        mScroll = 0;
        mSelected = 0;
        invalidate();
    }

    /**
     * 选中点的颜色
     */
    public void setPointColorBig(int color) {
        mPointColorBig = color;
        invalidate();
    }

    /**
     * 是否在每个点上显示数值; 否则只显示选中点的数值
     */
    public void setShowLineData(boolean showLineData) {
        mShowLineData = showLineData;
        invalidate();
    }

    public void setOnScrollListener(onScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected int getCount() {
        return mList.size();
    }

    @Override
    protected void onSelected(int position) {
        if (mListener != null) {
            mListener.selected(position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mList.isEmpty()) {
            return;
        }
        float max = Float.MIN_VALUE, min = Float.MAX_VALUE;
        for (ScrollLineChartBean bean : mList) {
            max = Math.max(max, bean.getValue());
            min = Math.min(min, bean.getValue());
        }
        // A flat series would divide by zero below. Widening the range by 1 on each side keeps the
        // division finite: all values 60 give a 59–61 range, with every point at mid-height.
        if (max - min < 1) {
            max += 1;
            min -= 1;
        }
        float top = dp(24), bottom = getHeight() - dp(12);
        float centerX = getWidth() / 2f;
        mLinePaint.setAlpha(80);
        canvas.drawLine(centerX, 0, centerX, getHeight(), mLinePaint);
        mLinePaint.setAlpha(255);
        float lastX = 0, lastY = 0;
        // Segments join consecutive list entries with no off-screen culling. This pass runs before
        // the points so the dots cover the line ends.
        for (int i = 0; i < mList.size(); i++) {
            ScrollLineChartBean bean = mList.get(i);
            float x = centerX - i * mSpacing + mScroll;
            // Larger values map nearer the top: the maximum lands on top and the minimum on
            // bottom.
            float y = top + (max - bean.getValue()) / (max - min) * (bottom - top);
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, mLinePaint);
            }
            lastX = x;
            lastY = y;
        }
        for (int i = 0; i < mList.size(); i++) {
            ScrollLineChartBean bean = mList.get(i);
            float x = centerX - i * mSpacing + mScroll;
            float y = top + (max - bean.getValue()) / (max - min) * (bottom - top);
            // The point at round(mScroll / mSpacing) is the one nearest the centre line.
            boolean selected = i == Math.round(mScroll / mSpacing);
            mPointPaint.setColor(Color.WHITE);
            // A selected point becomes a 7dp white disc with a 5dp disc in mPointColorBig inside,
            // which leaves a white ring. Other points are 3dp white dots.
            canvas.drawCircle(x, y, selected ? dp(7) : dp(3), mPointPaint);
            if (selected) {
                mPointPaint.setColor(mPointColorBig);
                canvas.drawCircle(x, y, dp(5), mPointPaint);
            }
            // The text comes from the bean's label string, not the raw value, so formatting is up
            // to whoever builds the beans.
            if (mShowLineData || selected) {
                canvas.drawText(bean.getLabel(), x, y - dp(10), mTextPaint);
            }
        }
    }

    public interface onScrollListener {
        void selected(int position);
    }
}
