/*
 * RecyclerView decoration for grids. getItemOffsets reserves a gap on the right and bottom of each
 * cell, and onDraw fills those gaps with the line colour.
 */
package com.normevik.elink.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格分割线: 每个格子右边和下边画一条线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSize;
    private final int mSpanCount;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param size      线宽(px)
     * @param spanCount 列数
     * @param color     线的颜色
     */
    public GridItemDecoration(Context context, int size, int spanCount, int color) {
        mSize = size;
        mSpanCount = spanCount;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes each item spans one column and positions fill rows left to right. With spanCount
        // 3, positions 2, 5 and 8 get no right gap.
        boolean lastColumn = (position + 1) % mSpanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : mSize, mSize);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The vertical line runs mSize below the cell so it also covers the corner where it
            // meets the horizontal line under the cell.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom() + mSize, mPaint);
            // The horizontal line spans only the cell's own width. The vertical line covers the
            // corner to its right.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSize, mPaint);
        }
    }
}
