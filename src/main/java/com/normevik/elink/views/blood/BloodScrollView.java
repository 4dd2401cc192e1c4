/*
 * Horizontally draggable bar chart of blood-pressure records built on SnapScrollView. This class
 * supplies the item count, the selection callback and the drawing; the scroll offset mScroll, the
 * spacing mSpacing and the snapping come from the base class. Bars are placed from the mmHg fields
 * of BloodDataBean on a fixed 40–200 scale.
 */
package com.normevik.elink.views.blood;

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
 * 可左右拖动的血压柱图: 每条记录一根从舒张压到收缩压的竖条(mmHg 刻度 40~200).
 * 第 0 条在中线上, 后面的依次向左排; 松手后停在最近的一条并回调 onSelect(位置)
 */
public class BloodScrollView extends SnapScrollView {
    private static final float MIN_MMHG = 40, MAX_MMHG = 200;
    private List<BloodDataBean> mList = new ArrayList<>();
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener mListener;

    public BloodScrollView(Context context) {
        this(context, null);
    }

    public BloodScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 40);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(dp(8));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * Keeps the given list as passed (null becomes an empty list) and resets scroll and selection
     * to 0, so item 0 is centred again after new data.
     */
    public void setData(List<BloodDataBean> list) {
        mList = list == null ? new ArrayList<>() : list;
        mScroll = 0;
        mSelected = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected int getCount() {
        return mList.size();
    }

    /**
     * Override of the base-class hook. The position is passed on to the listener only when one is
     * set.
     */
    @Override
    protected void onSelected(int position) {
        if (mListener != null) {
            mListener.onSelect(position);
        }
    }

    /**
     * Clamps the value to 40–200, then maps 200 to top and 40 to bottom. Example: 120 mmHg lands
     * halfway between them.
     */
    private float yOf(float mmHg, float top, float bottom) {
        float v = Math.max(MIN_MMHG, Math.min(MAX_MMHG, mmHg));
        return top + (MAX_MMHG - v) / (MAX_MMHG - MIN_MMHG) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mList.isEmpty()) {
            return;
        }
        float top = dp(24), bottom = getHeight() - dp(12);
        float centerX = getWidth() / 2f;
        // Item i sits at centerX − i·spacing + mScroll, so the item nearest the centre line is
        // round(mScroll / spacing). Example: mScroll of 2.4 spacings highlights item 2, drawn 0.4
        // spacing right of centre.
        int selected = Math.round(mScroll / mSpacing);
        for (int i = 0; i < mList.size(); i++) {
            BloodDataBean bean = mList.get(i);
            float x = centerX - i * mSpacing + mScroll;
            // Bars more than one spacing outside the view are skipped.
            if (x < -mSpacing || x > getWidth() + mSpacing) {
                continue;
            }
            float ySbp = yOf(bean.getSbpMmg(), top, bottom);
            float yDbp = yOf(bean.getDbpMmg(), top, bottom);
            mBarPaint.setColor(Color.WHITE);
            mBarPaint.setAlpha(i == selected ? 255 : 120);
            canvas.drawLine(x, ySbp, x, yDbp, mBarPaint);
            if (i == selected) {
                canvas.drawText(bean.getSbp() + "/" + bean.getDbp(), x, ySbp - dp(10), mTextPaint);
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int pos);
    }
}
