/*
 * Receives one location result; MyLocationUtils passes the address locality as the second
 * argument.
 */
package com.solretro.locationlib;

/**
 * 定位结果
 */
public interface OnLocationListener {
    void onLocation(String province, String address, String country, String street, double latitude, double longitude);
}
