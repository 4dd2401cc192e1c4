/*
 * A lazily made singleton keeps the listener list and forwards each of its two events to every
 * listener in the order they were added; ELinkBleServer calls it on each disconnect and on
 * Bluetooth off.
 */
package com.normevik.bluetoothlib.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every disconnect and Bluetooth-off event of the service to all registered listeners.
 */
public class CallbackDisIm implements OnCallbackDis {

    private static CallbackDisIm sInstance;

    /**
     * Copy-on-write, so a listener may add or remove listeners during an event without breaking
     * the loop.
     */
    private final List<OnCallbackDis> mList = new CopyOnWriteArrayList<>();

    private CallbackDisIm() {
    }

    public static synchronized CallbackDisIm getInstance() {
        if (sInstance == null) {
            sInstance = new CallbackDisIm();
        }
        return sInstance;
    }

    public void addListListener(OnCallbackDis listener) {
        // Null and repeated listeners are skipped, so each gets an event once.
        if (listener != null && !mList.contains(listener)) {
            mList.add(listener);
        }
    }

    public void removeListener(OnCallbackDis listener) {
        mList.remove(listener);
    }

    @Override
    public void onDisConnected(String mac, int status) {
        for (OnCallbackDis listener : mList) {
            listener.onDisConnected(mac, status);
        }
    }

    @Override
    public void bleClose() {
        for (OnCallbackDis listener : mList) {
            listener.bleClose();
        }
    }
}
