package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

/**
 * Decides which scanned devices reach OnCallbackBle.onScanning.
 */
public interface OnScanFilterListener {

    /**
     * @return true to pass the device on; by default every device passes
     */
    default boolean onFilter(BleValueBean bleValueBean) {
        return true;
    }
}
