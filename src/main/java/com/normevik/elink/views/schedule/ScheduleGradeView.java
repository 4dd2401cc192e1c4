/*
 * Draws a horizontal bar split into equal-width coloured bands, one per ScheduleViewBean, with
 * labels above, optional boundary values below and a dot for the current value. Band lookup goes
 * through indexOf, which onDraw and both getCurrentSelect methods share, so they always agree on
 * which band a value falls in. The size setters take dp or sp and convert to pixels. Several
 * setters call requestLayout so that onMeasure recomputes the height.
 */
package com.normevik.elink.views.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段等级条: 每段一种颜色, 上方写等级名, 下方写分界值(可选), 圆点标出当前值所在位置
 */
public class ScheduleGradeView extends View {
    private List<ScheduleViewBean> mList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowValue = false;
    private float mValue;
    /**
     * Stored in pixels. The dot radius mScheduleSize also sets the horizontal inset at both ends
     * of the bar.
     */
    private float mGroupGap = dp(2), mGroupHeight = dp(4), mScheduleSize = dp(6);
    /**
     * When the two colours are equal, onDraw paints the outer disc in the band's own colour so the
     * dot stays visible.
     */
    private int mColorUp = Color.WHITE, mColorDown = Color.GRAY;

    public ScheduleGradeView(Context context) {
        this(context, null);
    }

    public ScheduleGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.GRAY);
        setTextSize(12);
    }

    public void setList(List<ScheduleViewBean> list) {
        mList = list == null ? new ArrayList<>() : list;
        requestLayout();
        invalidate();
    }

    /**
     * 是否在条下方显示分界值
     */
    public void setShowValue(boolean showValue) {
        mShowValue = showValue;
        requestLayout();
        invalidate();
    }

    /**
     * @param size 字号(sp)
     */
    public void setTextSize(int size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * @param gap 段间距(dp)
     */
    public void setGroupGap(int gap) {
        mGroupGap = dp(gap);
        invalidate();
    }

    /**
     * @param height 条高(dp)
     */
    public void setGroupHeight(int height) {
        mGroupHeight = dp(height);
        requestLayout();
    }

    /**
     * @param size 当前值圆点半径(dp)
     */
    public void setScheduleSize(int size) {
        mScheduleSize = dp(size);
        requestLayout();
    }

    /**
     * @param colorUp   圆点内圈颜色
     * @param colorDown 圆点外圈颜色
     */
    public void setGroupColor(int colorUp, int colorDown) {
        mColorUp = colorUp;
        mColorDown = colorDown;
        invalidate();
    }

    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    /**
     * 当前值所在段的颜色; 超出范围时取首段或末段
     */
    public int getCurrentSelectColor(float value) {
        int index = indexOf(value);
        return index < 0 ? mTextPaint.getColor() : mList.get(index).getColor();
    }

    /**
     * 当前值所在段的等级名
     */
    public CharSequence getCurrentSelectShowdata(float value) {
        int index = indexOf(value);
        return index < 0 ? "" : mList.get(index).getLabel();
    }

    /**
     * Returns the first band whose max exceeds the value, so bands act as [min, max) and must be
     * in ascending order. A value below the first max maps to band 0, a value at or above the last
     * max maps to the last band, and an empty list gives -1. Example: maxima 18.5, 24, 28 with
     * value 24 give index 2.
     */
    private int indexOf(float value) {
        if (mList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (value < mList.get(i).getMax()) {
                return i;
            }
        }
        return mList.size() - 1;
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float textHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is one text row (two when boundary values are shown), plus the taller of bar
        // height and dot diameter, plus 8dp of spacing. Example: a 4dp bar with a 6dp radius gives
        // 12dp for the bar row.
        float height = textHeight() * (mShowValue ? 2 : 1) + Math.max(mGroupHeight, mScheduleSize * 2) + dp(8);
        setMeasuredDimension(width, resolveSize((int) height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = mList.size();
        if (n == 0) {
            return;
        }
        // Insetting by the dot radius keeps a dot at either end from being clipped.
        float left = getPaddingLeft() + mScheduleSize;
        float right = getWidth() - getPaddingRight() - mScheduleSize;
        // Bands share the width left after the gaps. Example: 300px usable, 3 bands and 6px gaps
        // give (300 − 12) / 3 = 96px per band.
        float bandW = (right - left - mGroupGap * (n - 1)) / n;
        float th = textHeight();
        float barCenter = getPaddingTop() + th + dp(4) + Math.max(mGroupHeight, mScheduleSize * 2) / 2;
        float baseline = -mTextPaint.getFontMetrics().ascent;
        for (int i = 0; i < n; i++) {
            ScheduleViewBean bean = mList.get(i);
            float l = left + i * (bandW + mGroupGap);
            mPaint.setColor(bean.getColor());
            canvas.drawRect(l, barCenter - mGroupHeight / 2, l + bandW, barCenter + mGroupHeight / 2, mPaint);
            if (bean.getLabel() != null) {
                canvas.drawText(bean.getLabel(), l + bandW / 2, getPaddingTop() + baseline, mTextPaint);
            }
            if (mShowValue) {
                // Each band except the first writes its minStr centred in the gap to its left, on
                // the boundary with the previous band.
                float y = barCenter + Math.max(mGroupHeight, mScheduleSize * 2) / 2 + dp(2) + baseline;
                if (i > 0 && bean.getMinStr() != null) {
                    canvas.drawText(bean.getMinStr(), l - mGroupGap / 2, y, mTextPaint);
                }
            }
        }
        // 当前值的位置
        int index = indexOf(mValue);
        // index is never -1 here, because an empty list has already returned.
        ScheduleViewBean bean = mList.get(index);
        float range = bean.getMax() - bean.getMin();
        // The dot's position inside its band is (value − min) / (max − min), clamped to 0–1. A
        // zero or negative range puts the dot at the band's left edge. Example: band 18.5–24 with
        // value 21 gives 2.5 / 5.5 ≈ 0.45 of the band width.
        float ratio = range <= 0 ? 0 : (mValue - bean.getMin()) / range;
        ratio = Math.max(0, Math.min(1, ratio));
        float x = left + index * (bandW + mGroupGap) + bandW * ratio;
        mPaint.setColor(mColorDown == mColorUp ? bean.getColor() : mColorDown);
        canvas.drawCircle(x, barCenter, mScheduleSize, mPaint);
        mPaint.setColor(mColorUp);
        canvas.drawCircle(x, barCenter, mScheduleSize / 2, mPaint);
    }
}
