/*
 * Process-wide singleton that owns one ToneGenerator on the alarm stream: init creates it once,
 * speaktext plays a half-second alert tone through it, and clear releases it so a later init can
 * create a fresh one. Every method that touches the generator is synchronized on the same
 * instance.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 报警提示音(温度超出报警值时播放)
 */
public class WarmSoundUnit {
    private static final String TAG = WarmSoundUnit.class.getName();
    /**
     * 每次提示音时长(ms)
     */
    private static final int TONE_DURATION = 500;
    private static WarmSoundUnit instance;
    private ToneGenerator mToneGenerator;

    public static synchronized WarmSoundUnit getInstance() {
        if (instance == null) {
            instance = new WarmSoundUnit();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Repeated init calls keep the existing generator instead of creating a second one.
        if (mToneGenerator != null) {
            return;
        }
        try {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
        } catch (RuntimeException e) {
            // 系统音频资源不足时没有提示音
            L.e(TAG, "ToneGenerator:" + e.getMessage());
        }
    }

    /**
     * 播放一次报警音,未init或已clear时不响
     */
    public synchronized void speaktext() {
        if (mToneGenerator != null) {
            mToneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, TONE_DURATION);
        }
    }

    /**
     * 释放音频资源
     */
    public synchronized void clear() {
        if (mToneGenerator != null) {
            mToneGenerator.release();
            // Nulling the field makes speaktext a no-op and lets init build a new generator.
            mToneGenerator = null;
        }
    }
}
