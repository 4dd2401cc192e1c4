/*
 * Fills a shape in the color given to setColor: a straight top and straight sides, closed by a
 * quadratic curve along the bottom that bulges downward.
 */
package com.normevik.modulebabyscale.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分享页顶部的弧形背景：上面是矩形，下边缘向下弯成弧
 */
public class ArcShareBgView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public ArcShareBgView(Context context) {
        this(context, null);
    }

    public ArcShareBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h * 0.6f);
        // The ends sit at 60% of the height and the control point at 140%, so the curve's lowest
        // point is 0.25·0.6 + 0.5·1.4 + 0.25·0.6 = 100%, the view's bottom edge.
        mPath.quadTo(w / 2f, h * 1.4f, 0, h * 0.6f);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
