/*
 * Draws the thermometer dial: a 270° ring coloured by temperature level, the temperature with one
 * decimal and its unit, and a rounded button whose text switches between start scan and stop
 * monitoring. The setters store state and invalidate, and onDraw works out the whole layout again
 * from the view size on every pass. onDraw also records the button rectangle in mButton, which
 * onTouchEvent hit-tests, so a touch before the first draw hits an empty rectangle. A release
 * inside the button calls OnButtonClickListener and then performClick.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.util.ThermometerUtil;

/**
 * 体温计首页表盘：圆环、最新温度和单位，下方的按钮(开始扫描 / 结束监测)。
 * The ring colour follows the temperature level (ThermometerUtil.getColorCodeByTemp).
 */
public class ThermometerBoardView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final RectF mButton = new RectF();
    /**
     * null means no reading and is drawn like the no-data state.
     */
    private Float mTemp;
    /**
     * 0 means ℃ and any other value ℉; setUnit maps null to 0.
     */
    private Integer mUnit = 0;
    private boolean mIsScaning;
    private boolean mDrawNoData = true;
    private OnButtonClickListener mOnButtonClickListener;

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public ThermometerBoardView(Context context) {
        this(context, null);
    }

    public ThermometerBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /** true：正在监测，按钮为"结束监测" */
    public void setIsScaning(boolean isScaning) {
        mIsScaning = isScaning;
        invalidate();
    }

    public void setTemp(Float temp) {
        mTemp = temp;
        invalidate();
    }

    public void setUnit(Integer unit) {
        mUnit = unit == null ? 0 : unit;
        invalidate();
    }

    /** true：没有数据，显示 "--" */
    public void setDrawNoData(boolean drawNoData) {
        mDrawNoData = drawNoData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The button takes 18% of the height, and the ring gets the height left after 1.4 button
        // heights. E.g. 1000×1000 gives buttonH 180, a ring area of 748, stroke about 44.9 and r
        // about 329, centred at (500, 374).
        float buttonH = h * 0.18f;
        float size = Math.min(w, h - buttonH * 1.4f);
        float stroke = size * 0.06f;
        // Taking the full stroke off the radius keeps the ring, whose stroke reaches half its
        // width outward, half a stroke inside the ring area.
        float cx = w / 2f, cy = (h - buttonH * 1.4f) / 2f, r = size / 2f - stroke;
        int color;
        // No-data and a null temperature both use the grey colorFont3.
        if (mDrawNoData || mTemp == null) {
            color = getResources().getColor(R.color.colorFont3);
        } else {
            // The unit is passed along, so ℉ readings are graded by the same ℃ thresholds.
            switch (ThermometerUtil.getColorCodeByTemp(mTemp, mUnit)) {
                case 0:
                    color = getResources().getColor(R.color.colorNormal);
                    break;
                case 1:
                    color = getResources().getColor(R.color.colorHigh);
                    break;
                default:
                    color = getResources().getColor(R.color.colorVeryHigh);
                    break;
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(color);
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        // Android angles start at 3 o'clock and run clockwise, so 135° plus a 270° sweep ends at
        // 45° and leaves the gap at the bottom.
        canvas.drawArc(mRect, 135, 270, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size * 0.2f);
        String text = mDrawNoData || mTemp == null ? "--" : ThermometerUtil.getPreFloatString(mTemp, 1);
        // The offsets move the text baselines below the ring centre so the number and unit sit
        // roughly centred as a pair.
        canvas.drawText(text, cx, cy + size * 0.07f, mPaint);
        mPaint.setTextSize(size * 0.08f);
        canvas.drawText(ThermometerUtil.getUnitString(mUnit), cx, cy + size * 0.22f, mPaint);
        // The button spans the middle half of the width, from h - buttonH to h - 0.2·buttonH; e.g.
        // at 1000×1000 that is x 250–750, y 820–964.
        mButton.set(w * 0.25f, h - buttonH, w * 0.75f, h - buttonH * 0.2f);
        mPaint.setColor(getResources().getColor(R.color.colorFont3));
        // A corner radius of buttonH/2 is more than half the rectangle's height of 0.8·buttonH,
        // which gives the button round ends.
        canvas.drawRoundRect(mButton, buttonH / 2f, buttonH / 2f, mPaint);
        mPaint.setColor(getResources().getColor(R.color.colorWhite));
        mPaint.setTextSize(buttonH * 0.35f);
        String button = getResources().getString(mIsScaning ? R.string.thermometer_stop_monitoring_bt : R.string.thermometer_start_scan_bt);
        canvas.drawText(button, mButton.centerX(), mButton.centerY() + buttonH * 0.12f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning true only for a press inside the button keeps the rest of the gesture for
            // this view; presses elsewhere return false, so the view gets no more events from that
            // gesture.
            return mButton.contains(event.getX(), event.getY());
        }
        // A release inside the button counts as a click.
        if (event.getAction() == MotionEvent.ACTION_UP && mButton.contains(event.getX(), event.getY())) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onButtonClick();
            }
            // Called after the listener so accessibility click events and any OnClickListener also
            // fire.
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
