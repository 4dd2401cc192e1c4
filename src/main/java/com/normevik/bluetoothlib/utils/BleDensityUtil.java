package com.normevik.bluetoothlib.utils;

import java.math.BigDecimal;

/**
 * Turns the scaled integers devices send into decimal text.
 */
public class BleDensityUtil {

    private static BleDensityUtil sInstance;

    public static synchronized BleDensityUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BleDensityUtil();
        }
        return sInstance;
    }

    /**
     * value / 10^decimals with exactly that many decimals and a '.' point, e.g. (3655, 2) gives "36.55".
     */
    public String holdDecimals(int value, int decimals) {
        return BigDecimal.valueOf(value, Math.max(decimals, 0)).toPlainString();
    }
}
