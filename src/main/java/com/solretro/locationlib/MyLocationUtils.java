/*
 * Gets one device location and reverse-geocodes it into province, locality, country and street for
 * an OnLocationListener. getLocation needs SysLocationUtils.init to have stored a context. It
 * first tries the last known fix of each enabled provider. If none has a fix, it asks the network
 * provider for a single update on the main looper. onLocation then looks up at most one address
 * and calls the listener with the coordinates.
 */
package com.solretro.locationlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 获取当前位置（系统定位），并解析为省、城市、国家和街道
 */
public class MyLocationUtils {
    private static final String TAG = "MyLocationUtils";
    private static final MyLocationUtils sInstance = new MyLocationUtils();

    public static MyLocationUtils getInstance() {
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    public void getLocation(final OnLocationListener listener) {
        Context context = SysLocationUtils.getContext();
        if (context == null) {
            Log.e(TAG, "SysLocationUtils.init has not run");
            // Returns without calling the listener, so a caller gets no result at all before init.
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers are tried. The first one with a cached fix wins, and the
            // listener is then called synchronously inside getLocation.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocation(context, last, listener);
                    return;
                }
            }
            // 没有缓存的位置：等待一次定位
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(context, location, listener);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing location permission or a nonexistent network provider ends here with only
            // a log line, and the listener is not called.
            Log.e(TAG, "getLocation: " + e);
        }
    }

    private void onLocation(Context context, Location location, OnLocationListener listener) {
        String province = "", city = "", country = "", street = "";
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // If the lookup throws IOException or finds nothing, all four strings stay empty.
            // Address getters may also return null for fields the address lacks.
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                province = address.getAdminArea();
                city = address.getLocality();
                country = address.getCountryName();
                street = address.getThoroughfare();
            }
        } catch (IOException e) {
            Log.e(TAG, "geocoder: " + e);
        }
        listener.onLocation(province, city, country, street, location.getLatitude(), location.getLongitude());
    }
}
