/*
 * Vertical picker drawing adapter text around a centered selection band. Drags and flings feed
 * pixel deltas into doScroll, which keeps mCurrentItem plus a sub-item mOffset, switches the
 * current item whenever the offset passes half an item, and tells change listeners. A Scroller
 * driven by mScrollRunnable animates flings, tap-to-item jumps and the final snap, and scroll
 * listeners hear one start and one finish per session.
 */
package com.normevik.modulebase.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器: 拖动或快速滑动选择, 停下后对齐到最近的一项
 */
public class WheelView extends View {

    private WheelTextAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    /**
     * 内容相对当前项的偏移(px), 正数表示向下拖(露出前面的项)
     */
    private float mOffset;
    /**
     * True from the first drag or fling until the snap completes; keeps start and finish callbacks
     * paired.
     */
    private boolean mScrolling;
    /**
     * Last Scroller y read by the runnable; each Scroller run starts at 0, so it is reset to 0
     * before every fling or startScroll.
     */
    private int mLastScrollY;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Feeds only the change since the previous frame into doScroll, since the Scroller
            // reports a running total.
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                doScroll(y - mLastScrollY);
                mLastScrollY = y;
                postOnAnimation(this);
            } else if (Math.abs(mOffset) > 1) {
                justify();
            } else {
                // Within 1 px the remainder is dropped instead of animated, which ends the
                // session.
                mOffset = 0;
                finishScrolling();
                invalidate();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFEEEEEE);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is old minus new position, so the sign is flipped: a downward drag
                // gives a positive delta.
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                mLastScrollY = 0;
                // The fling starts at 0 with very large bounds so the Scroller does not stop
                // early; doScroll clamps at the list ends instead.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(mScrollRunnable);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.setWheelView(this);
        }
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        // Stops any fling or snap so it cannot move the wheel off the item just set.
        mScroller.forceFinished(true);
        mOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /**
     * 数据改变后重画; 当前项超出新数据范围时移到最后一项
     *
     * @param clearCaches true 时同时重新测量大小
     */
    public void invalidateWheel(boolean clearCaches) {
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        if (clearCaches) {
            requestLayout();
        }
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        float size = mAdapter == null ? 20 * getResources().getDisplayMetrics().scaledDensity : mAdapter.getMaxTextSize();
        // Example: a maximum text size of 40 px gives 88 px rows; without an adapter, 20 sp is
        // used.
        return (int) (size * 2.2f);
    }

    private void notifyChanged(int oldValue, int newValue) {
        // Iterates over a copy so a listener may add or remove listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        // A new touch stops any running fling or snap and its pending frame; the started callback
        // fires only on the first call of a session.
        mScroller.forceFinished(true);
        removeCallbacks(mScrollRunnable);
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * 移动内容; 偏移超过半项时换选中项, 两端不能再移
     */
    private void doScroll(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        mOffset += delta;
        // Each item height of offset shifts the current item by one, rounding at the half;
        // example: height 88 and offset 50 moves to the previous item, leaving an offset of -38.
        int pos = mCurrentItem - Math.round(mOffset / itemHeight);
        pos = Math.max(0, Math.min(count - 1, pos));
        mOffset -= (mCurrentItem - pos) * itemHeight;
        // At the first or last item the content cannot be pulled past the end, so the offset
        // resets to 0.
        if ((pos == 0 && mOffset > 0) || (pos == count - 1 && mOffset < 0)) {
            mOffset = 0;
        }
        if (pos != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = pos;
            notifyChanged(old, pos);
        }
        invalidate();
    }

    /**
     * 对齐到当前项
     */
    private void justify() {
        mLastScrollY = 0;
        // Scrolls by minus the offset over 200 ms, bringing the current item back to the center.
        mScroller.startScroll(0, 0, 0, (int) -mOffset, 200);
        postOnAnimation(mScrollRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (80 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // Height fits mVisibleItems rows unless the parent constrains it.
        int height = resolveSize(getItemHeight() * mVisibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
        int count = getItemsCount();
        // One row beyond each half of the view is drawn so partly visible rows at the edges still
        // appear while scrolling.
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            // A positive offset moves every row down, matching the sign doScroll uses.
            float y = centerY + i * itemHeight + mOffset;
            mTextPaint.setColor(mAdapter.getTextColor(index));
            mTextPaint.setTextSize(mAdapter.getTextSize(index));
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking the vertical gesture away from the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean fling = mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Checking isFinished skips release handling when a fling just started, leaving the snap
        // to the runnable.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            if (!fling && action == MotionEvent.ACTION_UP && !mScrolling) {
                // 点击上方或下方的项时滚到该项
                int steps = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                if (steps != 0) {
                    startScrolling();
                    mLastScrollY = 0;
                    mScroller.startScroll(0, 0, 0, -steps * getItemHeight(), 300);
                    postOnAnimation(mScrollRunnable);
                    return true;
                }
            }
            // A drag that ended off-center gets snapped to the current item.
            if (mScrolling) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending frames and halts the Scroller so no scroll callbacks run after detach.
        removeCallbacks(mScrollRunnable);
        mScroller.forceFinished(true);
        super.onDetachedFromWindow();
    }
}
