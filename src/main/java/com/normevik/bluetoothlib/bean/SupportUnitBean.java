package com.normevik.bluetoothlib.bean;

import java.util.List;

/**
 * Units a device supports for one kind of value (weight, temperature, ...), as the device reports them.
 * Stored as JSON with the device.
 */
public class SupportUnitBean {

    /**
     * What the units measure, the device's code for it.
     */
    private int type;
    /**
     * Unit codes the device can show for this type.
     */
    private List<Integer> supportUnit;

    public SupportUnitBean(int type, List<Integer> supportUnit) {
        this.type = type;
        this.supportUnit = supportUnit;
    }

    public int getType() {
        return type;
    }

    public List<Integer> getSupportUnit() {
        return supportUnit;
    }
}
