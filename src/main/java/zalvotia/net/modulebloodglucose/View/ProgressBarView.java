/*
 * Draws a three-colour bar split at the fasting limits, with optional labels under each segment
 * and a triangle above marking the current value. The setters store a value and call invalidate.
 * onDraw maps values to x positions through toX, using the range from setRangeValue. onMeasure
 * reserves height for the triangle, the bar and one line of text.
 */
package zalvotia.net.modulebloodglucose.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BloodGlucoseStandard;

/**
 * 血糖结果条：三段（偏低/正常/偏高，分界为空腹标准3.9和6.1 mmol/L），下方是各段文字，
 * 上方三角形标出当前值。值和范围都用单位1（mmol/L）。
 */
public class ProgressBarView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mMin = 0;
    private float mMax = 10;
    /**
     * Negative means no value, so the marker is hidden until setValue is given a reading of zero
     * or more.
     */
    private float mValue = -1;
    private String[] mTexts = new String[0];
    /**
     * Indexed 0 low, 1 normal, 2 high, in the same order as the segments.
     */
    private final int[] mColors;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mColors = new int[]{ContextCompat.getColor(context, R.color.bloodglucose_low),
                ContextCompat.getColor(context, R.color.bloodglucose_normal),
                ContextCompat.getColor(context, R.color.bloodglucose_high)};
        mPaint.setTextAlign(Paint.Align.CENTER);
        // A 12sp text size that follows the user's font scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRangeValue(float min, float max) {
        mMin = min;
        mMax = max;
        invalidate();
    }

    /**
     * 三段的文字
     */
    public void setText(String[] texts) {
        mTexts = texts == null ? new String[0] : texts;
        invalidate();
    }

    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    private float toX(float value, float left, float width) {
        // The value is clamped to the range, then mapped linearly. With range 0 to 10, left 20 and
        // width 300, 3.9 maps to 137, and 12 clamps to 10 and maps to 320.
        float v = Math.max(mMin, Math.min(mMax, value));
        return left + (v - mMin) / (mMax - mMin) * width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when the range is empty or inverted, which would otherwise divide by zero
        // in toX.
        if (mMax <= mMin) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float triangle = 6 * density;
        // Top to bottom: a 6dp triangle, a 2dp gap, then the 6dp bar.
        float barTop = getPaddingTop() + triangle + 2 * density;
        float barBottom = barTop + 6 * density;
        // If the range does not contain a limit, toX clamps that boundary, so a segment can shrink
        // to zero width.
        float[] bounds = {mMin, BloodGlucoseStandard.LOW_LIMIT, BloodGlucoseStandard.FASTING_HIGH, mMax};
        for (int i = 0; i < 3; i++) {
            float x0 = toX(bounds[i], left, width);
            float x1 = toX(bounds[i + 1], left, width);
            mPaint.setColor(mColors[i]);
            canvas.drawRect(x0, barTop, x1, barBottom, mPaint);
            if (i < mTexts.length && mTexts[i] != null) {
                // The ascent is negative, so subtracting it puts the top of the text 2dp below the
                // bar, centred on its segment.
                canvas.drawText(mTexts[i], (x0 + x1) / 2, barBottom - mPaint.ascent() + 2 * density, mPaint);
            }
        }
        if (mValue >= 0) {
            float x = toX(mValue, left, width);
            mPath.reset();
            mPath.moveTo(x - triangle / 2, getPaddingTop());
            mPath.lineTo(x + triangle / 2, getPaddingTop());
            mPath.lineTo(x, getPaddingTop() + triangle);
            mPath.close();
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.blackTextColor));
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 14dp covers the triangle, the gap and the bar; then come the text height and 4dp more,
        // plus vertical padding. The width keeps the default measurement.
        int height = (int) (14 * density - mPaint.ascent() + mPaint.descent() + 4 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
