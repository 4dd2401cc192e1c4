package com.normevik.bluetoothlib.listener;

/**
 * Disconnect events, for screens registered with {@link CallbackDisIm} beside the service's one callback.
 */
public interface OnCallbackDis {

    void onDisConnected(String mac, int status);

    /**
     * Bluetooth was switched off.
     */
    default void bleClose() {
    }
}
