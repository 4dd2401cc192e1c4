package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.SupportUnitBean;

import java.util.List;

/**
 * Answers of a connected device to the version and unit-list queries.
 */
public interface OnBleVersionListener {

    /**
     * Firmware version text of the device.
     */
    default void onBmVersion(String version) {
    }

    /**
     * Units the device supports.
     */
    default void onSupportUnit(List<SupportUnitBean> list) {
    }
}
