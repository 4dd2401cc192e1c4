/*
 * Stand-in for the Fitbit sign-in wrapper (the Fitbit SDK is not served here): it keeps the client settings.
 */
package com.normevik.modulethird.fitbit;

public class FitbitUtils {
    private static String sClientId;
    private static String sClientSecret;
    private static String sCallbackUrl;

    public static void initFitBit(String clientId, String clientSecret, String callbackUrl) {
        sClientId = clientId;
        sClientSecret = clientSecret;
        sCallbackUrl = callbackUrl;
    }
}
