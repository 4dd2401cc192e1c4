/*
 * Keeps a single static listener. move clamps the progress into 0..1 before passing it on, so 1.4
 * becomes 1, and it does nothing before init.
 */
package cn.net.zalvotia.modulebodyfatscale.imp;

/**
 * 保存滑动监听，测量页滚动时通过 move() 通知标题栏
 */
public class MoveListener {
    private static OnMoveActionListener sListener;

    public static void init(OnMoveActionListener listener) {
        sListener = listener;
    }

    public static void move(float p) {
        if (sListener != null) {
            sListener.onMove(Math.max(0f, Math.min(1f, p)));
        }
    }
}
