/*
 * Animates a success mark by redrawing itself. Each onDraw paints the current progress. Until
 * progress reaches 100, it then adds 2 and schedules the next frame 16 ms later, about 50 frames
 * in all. Becoming visible resets progress to 0 so the animation plays again.
 */
package cn.net.zalvotia.modulebodyfatscale.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 配网成功的对勾动画：先画圆，再画对勾
 */
public class DrawHookView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /** 动画进度 0..100：0-60 画圆，60-100 画对勾 */
    private int mProgress = 0;

    public DrawHookView(Context context) {
        this(context, null);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getResources().getColor(R.color.bodyfat_theme));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            mProgress = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // Stroke width scales with the view, and the radius is inset by one stroke so the circle
        // is not clipped; a 200 px view gives stroke 10 and radius 90.
        float stroke = size / 20f;
        mPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - stroke;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        // Sweeps from 235 degrees and completes the circle at progress 60.
        canvas.drawArc(mRect, 235, 360f * Math.min(mProgress, 60) / 60f, false, mPaint);
        if (mProgress > 60) {
            // The tick phase is split 40/60 between the short and the long stroke. At progress 80,
            // f is 0.5 and one sixth of the long stroke is drawn.
            float f = (mProgress - 60) / 40f;
            float x1 = cx - r * 0.5f, y1 = cy, x2 = cx - r * 0.1f, y2 = cy + r * 0.4f, x3 = cx + r * 0.5f, y3 = cy - r * 0.35f;
            if (f <= 0.4f) {
                float t = f / 0.4f;
                canvas.drawLine(x1, y1, x1 + (x2 - x1) * t, y1 + (y2 - y1) * t, mPaint);
            } else {
                float t = (f - 0.4f) / 0.6f;
                canvas.drawLine(x1, y1, x2, y2, mPaint);
                canvas.drawLine(x2, y2, x2 + (x3 - x2) * t, y2 + (y3 - y2) * t, mPaint);
            }
        }
        if (mProgress < 100) {
            mProgress += 2;
            postInvalidateDelayed(16);
        }
    }
}
