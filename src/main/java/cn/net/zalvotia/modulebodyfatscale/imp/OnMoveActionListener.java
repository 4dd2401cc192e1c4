/*
 * Values arrive already clamped to 0..1 by MoveListener.move.
 */
package cn.net.zalvotia.modulebodyfatscale.imp;

/**
 * 页面滑动进度回调，p 从0(未滑动)到1(完全滑开)
 */
public interface OnMoveActionListener {
    void onMove(float p);
}
