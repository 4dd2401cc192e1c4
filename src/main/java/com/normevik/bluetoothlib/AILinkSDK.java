package com.normevik.bluetoothlib;

import android.content.Context;
import android.content.pm.PackageManager;

import com.normevik.bluetoothlib.utils.BleLog;

/**
 * Entry point of the BLE library: keeps the application context for the library's classes.
 */
public class AILinkSDK {

    private static final String TAG = AILinkSDK.class.getName();

    private static AILinkSDK sInstance;

    private Context mContext;

    private AILinkSDK() {
    }

    public static synchronized AILinkSDK getInstance() {
        if (sInstance == null) {
            sInstance = new AILinkSDK();
        }
        return sInstance;
    }

    /**
     * Called once from the Application. Logs whether the phone supports BLE at all.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        boolean ble = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        BleLog.i(TAG, "init, BLE supported: " + ble);
    }

    /**
     * The application context, null before {@link #init(Context)}.
     */
    public Context getContext() {
        return mContext;
    }
}
