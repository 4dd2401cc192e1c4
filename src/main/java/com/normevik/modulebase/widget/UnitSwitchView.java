/*
 * Segmented control drawing equal-width options across the view, with the selected one in the
 * selected colors. setUnits supplies value and label pairs, onDraw clips to an optionally rounded
 * rectangle and paints each cell, and a touch release picks the cell under the finger and reports
 * its value through OnSwitchListener only when the selection changes.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;

import java.util.ArrayList;

/**
 * 单位(选项)切换控件: 一排等宽的选项, 点击切换选中项并回调
 */
public class UnitSwitchView extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    private ArrayList<Pair<Integer, String>> mUnits = new ArrayList<>();
    /**
     * Index into mUnits of the highlighted option; reset to 0 when a new list is too short for it.
     */
    private int mSelectPosition;
    private boolean mDrawLine, mDrawRound;
    @ColorInt
    private int mColorBgSelect = 0xFF3D8BF7, mColorBgUnSelect = 0xFFFFFFFF, mColorTextSelect = 0xFFFFFFFF, mColorTextUnSelect = 0xFF3D8BF7;
    private OnSwitchListener mOnSwitchListener;

    public UnitSwitchView(Context context) {
        this(context, null);
    }

    public UnitSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(density);
    }

    /**
     * @param units first 为选项的值(回调的 unit), second 为显示的文字
     */
    public void setUnits(ArrayList<Pair<Integer, String>> units) {
        mUnits = units == null ? new ArrayList<>() : units;
        // Example: with option 2 selected and a new two-item list, the selection falls back to 0;
        // the listener is not called for this reset.
        if (mSelectPosition >= mUnits.size()) {
            mSelectPosition = 0;
        }
        invalidate();
    }

    /**
     * 选项之间和外边是否画线
     */
    public void setDrawLine(boolean drawLine) {
        mDrawLine = drawLine;
        invalidate();
    }

    /**
     * 两端是否为圆角
     */
    public void setDrawRound(boolean drawRound) {
        mDrawRound = drawRound;
        invalidate();
    }

    public void setColorBgSelect(@ColorInt int color) {
        mColorBgSelect = color;
        invalidate();
    }

    public void setColorBgUnSelect(@ColorInt int color) {
        mColorBgUnSelect = color;
        invalidate();
    }

    public void setColorTextSelect(@ColorInt int color) {
        mColorTextSelect = color;
        invalidate();
    }

    public void setColorTextUnSelect(@ColorInt int color) {
        mColorTextUnSelect = color;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mOnSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defHeight = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mUnits.size();
        if (count == 0) {
            return;
        }
        // Insets the rectangle by half the stroke so the outer border line is not cut off at the
        // view edges.
        float half = mLinePaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // Half the height makes each end a full semicircle.
        float radius = mDrawRound ? mRect.height() / 2 : 0;
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        canvas.save();
        // Clipping to the rounded path keeps the square cell backgrounds inside the rounded ends.
        canvas.clipPath(mPath);
        float itemWidth = mRect.width() / count;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centers text vertically: ascent is negative, so subtracting the average of ascent and
        // descent moves the baseline below the middle by half the glyph height.
        float baseline = mRect.centerY() - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < count; i++) {
            boolean selected = i == mSelectPosition;
            float left = mRect.left + itemWidth * i;
            mBgPaint.setColor(selected ? mColorBgSelect : mColorBgUnSelect);
            canvas.drawRect(left, mRect.top, left + itemWidth, mRect.bottom, mBgPaint);
            mTextPaint.setColor(selected ? mColorTextSelect : mColorTextUnSelect);
            canvas.drawText(mUnits.get(i).second, left + itemWidth / 2, baseline, mTextPaint);
            // Dividers go on the left edge of every cell except the first, in the selected
            // background color.
            if (mDrawLine && i > 0) {
                mLinePaint.setColor(mColorBgSelect);
                canvas.drawLine(left, mRect.top, left, mRect.bottom, mLinePaint);
            }
        }
        canvas.restore();
        // The border is drawn after restore so its stroke is not clipped by the path.
        if (mDrawLine) {
            mLinePaint.setColor(mColorBgSelect);
            canvas.drawRoundRect(mRect, radius, radius, mLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mUnits.isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: width 300 with three options gives 100 px cells, so a release at x 250 maps
            // to position 2.
            int position = (int) (event.getX() / (getWidth() / (float) mUnits.size()));
            // Clamping handles a release outside the view, where x is negative or beyond the
            // width.
            position = Math.max(0, Math.min(mUnits.size() - 1, position));
            if (position != mSelectPosition) {
                mSelectPosition = position;
                invalidate();
                if (mOnSwitchListener != null) {
                    mOnSwitchListener.onSwitch(position, mUnits.get(position).first);
                }
            }
            // performClick runs on every release, even when the selection did not change.
            performClick();
        }
        // Consuming every event, including DOWN, is needed to receive the later UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnSwitchListener {
        /**
         * @param position 选中项的位置
         * @param unit     选中项的值(Pair.first)
         */
        void onSwitch(int position, int unit);
    }
}
