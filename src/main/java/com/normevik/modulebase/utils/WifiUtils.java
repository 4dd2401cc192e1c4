/*
 * Reports whether the active network carries Wi-Fi transport and exposes the current connection
 * info. The WifiManager is fetched once at construction, while isWifi looks up ConnectivityManager
 * on each call.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 手机当前Wi-Fi连接信息
 */
public class WifiUtils {
    private final WifiManager mWifiManager;

    public WifiUtils(Context context) {
        // The application context keeps the stored manager from holding a reference to an
        // Activity.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前是否通过Wi-Fi联网
     */
    public boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network there is nothing to inspect, so the answer is false.
        if (manager == null || manager.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * 当前连接的Wi-Fi信息(SSID、BSSID等),没有Wi-Fi服务时为null
     */
    public WifiInfo getWifiInfo() {
        return mWifiManager == null ? null : mWifiManager.getConnectionInfo();
    }
}
