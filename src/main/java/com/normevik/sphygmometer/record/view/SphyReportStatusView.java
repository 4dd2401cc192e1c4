/*
 * Draws a seven-segment level bar in the lower half of the view, colored from sphy_status_colors.
 * A triangle in the upper half points at the segment chosen by setStatus.
 */
package com.normevik.sphygmometer.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.sphygmometer.R;

/**
 * 血压等级条：7段颜色（低血压到重度高血压），当前等级上方画一个三角
 */
public class SphyReportStatusView extends View {
    private static final int LEVELS = 7;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Must hold at least 7 colors, because onDraw indexes 0 to 6.
     */
    private final int[] mColors;
    /**
     * The default -1, or any value outside 0..6, draws the bar without a marker.
     */
    private int mStatus = -1;

    public SphyReportStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColors = context.getResources().getIntArray(R.array.sphy_status_colors);
    }

    public void setStatus(int status) {
        mStatus = status;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) LEVELS;
        float top = getHeight() / 2f;
        for (int i = 0; i < LEVELS; i++) {
            mPaint.setColor(mColors[i]);
            // Each segment is inset 2 px on both sides, which leaves 4 px gaps. In a 700×40 view,
            // w is 100 and segment 2 spans x 202 to 298 and y 20 to 40.
            canvas.drawRect(i * w + 2, top, (i + 1) * w - 2, getHeight(), mPaint);
        }
        if (mStatus >= 0 && mStatus < LEVELS) {
            float cx = mStatus * w + w / 2;
            mPath.reset();
            // The triangle's base is half the view height and sits on the top edge, with the apex
            // 2 px above the bar; status 2 in that view gives (240,0), (260,0), (250,18).
            mPath.moveTo(cx - top / 2, 0);
            mPath.lineTo(cx + top / 2, 0);
            mPath.lineTo(cx, top - 2);
            mPath.close();
            mPaint.setColor(mColors[mStatus]);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
