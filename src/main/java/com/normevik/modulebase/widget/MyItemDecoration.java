/*
 * RecyclerView divider for linear lists: getItemOffsets reserves mSize px after each item except
 * the last, and onDraw fills that reserved gap with a rectangle in the given color. Both methods
 * use the same last-item and NO_POSITION checks so drawn lines match the reserved space; any
 * orientation other than VERTICAL is treated as horizontal.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 分割线: 竖直列表画在每项下方, 水平列表画在每项右边, 最后一项不画
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     * @param size        线宽(px)
     * @param color       线的颜色
     */
    public MyItemDecoration(Context context, int orientation, int size, @ColorInt int color) {
        mOrientation = orientation;
        mSize = size;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, and the last item, reserve no space.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so lines are drawn just for items currently laid
        // out.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            // The line starts after the child's margin so it lands in the offset reserved by
            // getItemOffsets, not over the margin.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                // Spans the parent's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
