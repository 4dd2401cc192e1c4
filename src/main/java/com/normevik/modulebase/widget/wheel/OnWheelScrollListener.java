/*
 * Receives WheelView's start and finish notifications for each scrolling session.
 */
package com.normevik.modulebase.widget.wheel;

/**
 * 滚轮开始/结束滚动的监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动停止并对齐到选中项后回调
     */
    void onScrollingFinished(WheelView wheel);
}
