/*
 * Stateless singleton that maps a height unit code to its label: 1 gives inch, 2 gives ft, and 0
 * or any other value falls back to cm.
 */
package com.normevik.moduleheightmeter.util;

/**
 * 身高单位：0 cm，1 inch，2 ft
 */
public class HeightMeterUtil {
    private static final HeightMeterUtil sInstance = new HeightMeterUtil();

    public static HeightMeterUtil getInstance() {
        return sInstance;
    }

    public String getHeightUnitStr(int unit) {
        switch (unit) {
            case 1:
                return "inch";
            case 2:
                return "ft";
            default:
                return "cm";
        }
    }
}
