/*
 * Draws a score gauge: a grey 270-degree ring open at the bottom, with a theme-coloured arc over
 * it whose sweep follows the 0–100 value from setValue.
 */
package zalvotia.net.toothbrush.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import zalvotia.net.toothbrush.R;

/**
 * 评分圆环: 灰色底环上按 setValue 的分数 (0~100) 画出主题色的弧
 */
public class GradeView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mValue;

    public GradeView(Context context) {
        this(context, null);
    }

    public GradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setValue(int value) {
        // Clamps instead of rejecting: 150 becomes 100, -5 becomes 0.
        mValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 10 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // The ring is a square on the smaller side, centred, and inset by half the stroke so the
        // stroke stays inside the view.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(getResources().getColor(R.color.lightGrayTextColor));
        canvas.drawArc(mRect, 135, 270, false, mPaint);
        if (mValue > 0) {
            mPaint.setColor(getResources().getColor(R.color.smart_brush_them));
            // A value of 50 sweeps 135 degrees, from 135 to 270, ending at the top.
            canvas.drawArc(mRect, 135, 270f * mValue / 100, false, mPaint);
        }
    }
}
