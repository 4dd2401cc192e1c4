/*
 * Supplies a wheel with its item strings and per-item styling: the item whose text equals the
 * selected string gets the selected color and larger size, and every other item gets the
 * unselected color and smaller size. Selection is kept as text rather than as an index, so it
 * carries over a data swap when the same string is still in the new list. Each setter that changes
 * data, sizes or selection calls notifyDataChanged. That call reaches the wheel only after
 * setWheelView has attached one.
 */
package com.normevik.modulebase.widget.wheel.adapter;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.normevik.modulebase.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * 滚轮的文字数据: 选中的文字用大字和选中颜色, 其它用小字和未选中颜色
 */
public class WheelTextAdapter {

    private final Context mContext;
    /**
     * Held by reference, so later changes the caller makes to this list are seen by the adapter.
     */
    private ArrayList<String> mList;
    /**
     * Null means no item is highlighted. Items match by equals, so duplicate strings in the list
     * are all highlighted.
     */
    private String mSelectedText;
    private final int mSelectedColor, mUnselectedColor;
    private float mMaxTextSize, mMinTextSize;
    private WheelView mWheelView;

    /**
     * @param currentIndex    当前选中的位置
     * @param selectedColor   选中文字颜色的资源id
     * @param unselectedColor 未选中文字颜色的资源id
     */
    public WheelTextAdapter(Context context, ArrayList<String> list, int currentIndex, @ColorRes int selectedColor, @ColorRes int unselectedColor) {
        mContext = context;
        mSelectedColor = ContextCompat.getColor(context, selectedColor);
        mUnselectedColor = ContextCompat.getColor(context, unselectedColor);
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        // Defaults are in pixels: 20 and 15 scaled pixels become 40 and 30 px at a scaledDensity
        // of 2. setTextSize replaces them with dimen values.
        mMaxTextSize = 20 * scaled;
        mMinTextSize = 15 * scaled;
        initData(list, currentIndex);
    }

    /**
     * 换一组数据
     */
    public void initData(ArrayList<String> list, int currentIndex) {
        mList = list == null ? new ArrayList<>() : list;
        // An index outside 0..size-1, such as -1 or any index into an empty list, leaves nothing
        // selected.
        mSelectedText = currentIndex >= 0 && currentIndex < mList.size() ? mList.get(currentIndex) : null;
        notifyDataChanged();
    }

    /**
     * @param maxSize 选中文字大小的 dimen 资源id
     * @param minSize 未选中文字大小的 dimen 资源id
     */
    public void setTextSize(@DimenRes int maxSize, @DimenRes int minSize) {
        mMaxTextSize = mContext.getResources().getDimension(maxSize);
        mMinTextSize = mContext.getResources().getDimension(minSize);
        notifyDataChanged();
    }

    public void setSelectedText(String text) {
        mSelectedText = text;
        notifyDataChanged();
    }

    public int getItemsCount() {
        return mList.size();
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < mList.size() ? mList.get(index) : "";
    }

    public boolean isSelected(int index) {
        return mSelectedText != null && mSelectedText.equals(getItemText(index).toString());
    }

    public int getTextColor(int index) {
        return isSelected(index) ? mSelectedColor : mUnselectedColor;
    }

    public float getTextSize(int index) {
        return isSelected(index) ? mMaxTextSize : mMinTextSize;
    }

    public float getMaxTextSize() {
        // Returns the larger of the two sizes, so a minimum set above the maximum through
        // setTextSize still yields the biggest size drawn.
        return Math.max(mMaxTextSize, mMinTextSize);
    }

    /**
     * 由 WheelView.setViewAdapter 调用, 数据变化时刷新它
     */
    public void setWheelView(WheelView wheelView) {
        mWheelView = wheelView;
    }

    private void notifyDataChanged() {
        if (mWheelView != null) {
            mWheelView.invalidateWheel(false);
        }
    }
}
