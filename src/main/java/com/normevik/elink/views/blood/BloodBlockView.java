/*
 * Draws a blood-pressure grading chart: diastolic pressure on the x axis (40–120 mmHg) and
 * systolic pressure on the y axis (70–200 mmHg). The chart is a stack of coloured rectangles
 * anchored at the bottom-left corner, with axis ticks, two titles and a dot for one reading.
 * setXYTtitle and refresh only store state and call invalidate. onDraw maps every value to pixels
 * with the same linear formula, so changing the axis constants moves the blocks, ticks and dot
 * together.
 */
package com.normevik.elink.views.blood;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * 血压分级方块图: 横轴舒张压, 纵轴收缩压, 由外到内为重度/中度/轻度高血压, 正常高值, 正常, 理想;
 * 圆点标出当前一次测量
 */
public class BloodBlockView extends View {
    private static final float DIA_MIN = 40, DIA_MAX = 120, SYS_MIN = 70, SYS_MAX = 200;
    /**
     * 各级的上限(舒张压, 收缩压, 颜色), 由外到内
     */
    private static final float[][] LEVELS = {{DIA_MAX, SYS_MAX}, {110, 180}, {100, 160}, {90, 140}, {85, 130}, {80, 120}};
    /**
     * Index i colours LEVELS[i]. onDraw loops over LEVELS.length, so this array must be at least
     * as long as LEVELS or drawing throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {0xFFD93A3A, 0xFFF06A3C, 0xFFF5A03B, 0xFFF2D23C, 0xFF9BD35A, 0xFF4CBB6C};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mXTitle = "", mYTitle = "";
    /**
     * -1 means no reading has been set, and onDraw draws the dot only when both pressures are
     * positive. mUnit changes only the tick text, never any position.
     */
    private int mSys = -1, mDia = -1, mUnit = 0;

    public BloodBlockView(Context context) {
        this(context, null);
    }

    public BloodBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * @param xTitle 横轴(舒张压)标题
     * @param yTitle 纵轴(收缩压)标题
     */
    public void setXYTtitle(String xTitle, String yTitle) {
        mXTitle = xTitle == null ? "" : xTitle;
        mYTitle = yTitle == null ? "" : yTitle;
        invalidate();
    }

    /**
     * @param sysMmHg 收缩压(mmHg)
     * @param diaMmHg 舒张压(mmHg)
     * @param unit    刻度显示单位 0:mmHg 1:kPa
     */
    public void refresh(int sysMmHg, int diaMmHg, int unit) {
        mSys = sysMmHg;
        mDia = diaMmHg;
        mUnit = unit;
        invalidate();
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * For unit code 1, mmHg divided by 7.5 gives kPa with one decimal, and Locale.US keeps a dot
     * as the separator (80 gives "10.7"). Any other code prints the mmHg value truncated to an int
     * (80 gives "80").
     */
    private String tick(float mmHg) {
        return mUnit == 1 ? String.format(Locale.US, "%.1f", mmHg / 7.5f) : String.valueOf((int) mmHg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The margins leave room for the y tick labels on the left and for the x ticks and x title
        // below. A view too small to hold a plot area draws nothing.
        float left = dp(36), top = dp(16), right = getWidth() - dp(8), bottom = getHeight() - dp(28);
        if (right <= left || bottom <= top) {
            return;
        }
        float w = right - left, h = bottom - top;
        // Rectangles are painted outer to inner on top of one another, so a point shows the colour
        // of the innermost level whose two bounds both exceed it; the worse of the two pressures
        // decides. Example: dia 70, sys 135 lies inside levels 0–3 but not level 4 (systolic bound
        // 130), so it shows COLORS[3].
        for (int i = 0; i < LEVELS.length; i++) {
            float r = left + (LEVELS[i][0] - DIA_MIN) / (DIA_MAX - DIA_MIN) * w;
            float t = bottom - (LEVELS[i][1] - SYS_MIN) / (SYS_MAX - SYS_MIN) * h;
            mPaint.setColor(COLORS[i]);
            canvas.drawRect(left, t, r, bottom, mPaint);
        }
        // 刻度
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Diastolic ticks fall every 20 mmHg: 40, 60, 80, 100, 120. The systolic ticks below start
        // at 80 and step by 30 up to 200, so 70 itself gets no label.
        for (float dia = DIA_MIN; dia <= DIA_MAX; dia += 20) {
            canvas.drawText(tick(dia), left + (dia - DIA_MIN) / (DIA_MAX - DIA_MIN) * w, bottom + dp(12), mTextPaint);
        }
        canvas.drawText(mXTitle, left + w / 2, bottom + dp(25), mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (float sys = SYS_MIN + 10; sys <= SYS_MAX; sys += 30) {
            canvas.drawText(tick(sys), left - dp(4), bottom - (sys - SYS_MIN) / (SYS_MAX - SYS_MIN) * h, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mYTitle, left, top - dp(4), mTextPaint);
        // 当前值
        if (mSys > 0 && mDia > 0) {
            // Readings outside the axes are clamped, so the dot sits on the chart edge instead of
            // off the plot. Example: dia 80, sys 120 lands at x = left + w/2, y = bottom −
            // 50/130·h.
            float dia = Math.max(DIA_MIN, Math.min(DIA_MAX, mDia));
            float sys = Math.max(SYS_MIN, Math.min(SYS_MAX, mSys));
            float x = left + (dia - DIA_MIN) / (DIA_MAX - DIA_MIN) * w;
            float y = bottom - (sys - SYS_MIN) / (SYS_MAX - SYS_MIN) * h;
            // A 7dp white disc under a 4dp dark gray disc gives a ringed marker that stays visible
            // on any block colour.
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, dp(7), mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawCircle(x, y, dp(4), mPaint);
        }
    }
}
