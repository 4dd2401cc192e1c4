/*
 * Text view that blinks by looping an alpha animation; the stored animation doubles as the running
 * flag, so start and stop are each idempotent.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可闪烁的文字(如"连接中"): startAnim 开始渐隐渐显, stopAnim 停止并恢复
 */
public class AnimationTextView extends AppCompatTextView {

    private AlphaAnimation mAnimation;

    public AnimationTextView(Context context) {
        super(context);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnim() {
        if (mAnimation != null) {
            return;
        }
        // Fades from full to 20% opacity over 800 ms, then REVERSE with INFINITE repeats fades
        // back, so one full blink cycle takes 1.6 s.
        mAnimation = new AlphaAnimation(1f, 0.2f);
        mAnimation.setDuration(800);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
        startAnimation(mAnimation);
    }

    public void stopAnim() {
        if (mAnimation == null) {
            return;
        }
        mAnimation.cancel();
        clearAnimation();
        mAnimation = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach cancels the endless animation and clears the field, so a later
        // startAnim works again.
        stopAnim();
        super.onDetachedFromWindow();
    }
}
