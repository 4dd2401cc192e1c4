/*
 * Keeps points in mList in insertion order and sorts a copy by time at each draw, so callers may
 * add them in any order. onDraw and onTouchEvent use the same plot area, starting 36 dp from the
 * left and ending 12 dp from the right. mSelect is an index into the sorted order, and -1 means no
 * selection, in which case the last point is highlighted.
 */
package zalvotia.net.moduleinfraredtemp.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 温度折线图: 按时间顺序画出 LineCharBean 的 value, 纵轴按数据的最大最小值缩放, 左上角显示单位文字.
 * setClick(true) 时点击图表选中最近的点并显示它的 label, 否则显示最后一个点的 label
 */
public class LinecharView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Insertion order. sorted() copies this list for each draw, so this order is never changed.
     */
    private final List<LineCharBean> mList = new ArrayList<>();
    private final float mDensity;
    private String mUnitStr = "";
    private int mAxisColor = Color.rgb(0x99, 0x99, 0x99);
    private int mBackColor = Color.TRANSPARENT;
    private int mLineColor = Color.rgb(0x2E, 0x9B, 0xE6);
    private boolean isClick;
    /**
     * Index into the time-sorted points; -1 means none is chosen. setLineCharBeans and clear reset
     * it, but setLineCharBean does not, and an existing index stays in range because the list only
     * grows.
     */
    private int mSelect = -1;

    public LinecharView(Context context) {
        this(context, null);
    }

    public LinecharView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setUnitStr(String unitStr) {
        mUnitStr = unitStr == null ? "" : unitStr;
        invalidate();
    }

    /**
     * 追加一个点
     */
    public void setLineCharBean(LineCharBean bean) {
        // Appends without touching mSelect. With no selection, whichever point is last in time
        // order is highlighted.
        mList.add(bean);
        invalidate();
    }

    /**
     * 替换全部的点
     */
    public void setLineCharBeans(List<LineCharBean> beans) {
        mList.clear();
        if (beans != null) {
            mList.addAll(beans);
        }
        mSelect = -1;
        invalidate();
    }

    public void clear() {
        mList.clear();
        mSelect = -1;
        invalidate();
    }

    public void setAxisColor(int color) {
        mAxisColor = color;
        invalidate();
    }

    public void setBackColor(int color) {
        mBackColor = color;
        invalidate();
    }

    public void setClick(boolean click) {
        // No invalidate here: this only changes how later touches are handled.
        isClick = click;
    }

    private float dp(float v) {
        return v * mDensity;
    }

    /**
     * 按时间排序后的点 (记录可能是倒序给进来的)
     */
    private List<LineCharBean> sorted() {
        List<LineCharBean> list = new ArrayList<>(mList);
        // A missing createTime compares as 0, so such points come first. The sort is stable, so
        // points with equal times keep their insertion order.
        list.sort((a, b) -> Long.compare(a.getCreateTime() == null ? 0 : a.getCreateTime(), b.getCreateTime() == null ? 0 : b.getCreateTime()));
        return list;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With clicks off or no points, the event goes to the normal View handling.
        if (!isClick || mList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float left = dp(36);
            float width = getWidth() - left - dp(12);
            int n = mList.size();
            // Maps the touch x across the plot width to the nearest of n evenly spaced points. For
            // example, with a 300 px plot, n = 4 and a touch 150 px right of left: 150/300*3 =
            // 1.5, which rounds to 2.
            int index = n == 1 ? 0 : Math.round((event.getX() - left) / width * (n - 1));
            // Clamped so touches left of the axis or past the right end select the first or last
            // point.
            mSelect = Math.max(0, Math.min(n - 1, index));
            invalidate();
        }
        // Every event is consumed, including the first ACTION_DOWN; this is what makes the later
        // MOVE events arrive.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackColor);
        float left = dp(36), top = dp(24), right = getWidth() - dp(12), bottom = getHeight() - dp(20);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(mAxisColor);
        canvas.drawLine(left, top, left, bottom, mPaint);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(11));
        mPaint.setTextAlign(Paint.Align.LEFT);
        // The unit text is drawn even with no data, so an empty chart still shows its axes and
        // unit.
        canvas.drawText(mUnitStr, dp(4), dp(14), mPaint);
        if (mList.isEmpty()) {
            return;
        }
        List<LineCharBean> list = sorted();
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        for (LineCharBean bean : list) {
            max = Math.max(max, bean.getValue());
            min = Math.min(min, bean.getValue());
        }
        // Widens a flat range so the division by (max - min) below never divides by zero. For
        // example, all values 20 give min 19.5 and max 20.5.
        if (max - min < 1f) {
            max += 0.5f;
            min -= 0.5f;
        }
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(Math.round(max)), left - dp(4), top + dp(4), mPaint);
        canvas.drawText(String.valueOf(Math.round(min)), left - dp(4), bottom, mPaint);
        int n = list.size();
        mPath.reset();
        float lastX = 0, lastY = 0;
        float selX = 0, selY = 0;
        // Falls back to the last point when nothing is selected or the index is out of range for
        // the current list.
        int select = mSelect >= 0 && mSelect < n ? mSelect : n - 1;
        for (int i = 0; i < n; i++) {
            // Points are spaced evenly by index, not by time; a single point sits in the middle.
            float x = n == 1 ? (left + right) / 2 : left + (right - left) * i / (n - 1);
            // Linear mapping with min at the bottom and max at the top. For example, with top 24,
            // bottom 200 and range 19.5 to 20.5, a value of 20 gives y 112.
            float y = bottom - (bottom - top) * (list.get(i).getValue() - min) / (max - min);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            if (i == select) {
                selX = x;
                selY = y;
            }
            lastX = x;
            lastY = y;
        }
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(2));
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Marks the selected point with a 3 dp dot. With one point, select is 0, so both branches
        // land on that point.
        canvas.drawCircle(n == 1 ? lastX : selX, n == 1 ? lastY : selY, dp(3), mPaint);
        String label = list.get(select).getLabel();
        if (label != null) {
            mPaint.setColor(mAxisColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Keeps the label's center 16 dp inside both ends so the centered text stays within
            // the plot; vertically it never goes above top.
            float tx = Math.max(left + dp(16), Math.min(right - dp(16), selX));
            canvas.drawText(label, tx, Math.max(top, selY - dp(6)), mPaint);
        }
    }
}
