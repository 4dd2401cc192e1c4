/*
 * mBound records whether bindService succeeded and gates the teardown. mBluetoothService stays
 * null until the connection arrives and after it drops, so every use checks it first. Teardown
 * runs in a fixed order: the subclass hook, clearing the service callback, stopping a running
 * scan, then unbinding.
 */
package com.normevik.mbluetoothlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.bluetoothlib.utils.BleLog;

/**
 * 需要 BLE 服务的界面基类: onCreate 时绑定 ELinkBleServer, 绑定成功回调 onServiceSuccess, 断开或绑定失败回调
 * onServiceErr; 离开时停止扫描并解绑. startScanBle / stopScanBle 扫描带本库服务 UUID 的设备
 */
public abstract class BleBaseActivity extends AppCompatActivity {
    private static final String TAG = BleBaseActivity.class.getSimpleName();
    protected ELinkBleServer mBluetoothService;
    /**
     * Unbinding a connection that was never bound throws IllegalArgumentException, so onDestroy
     * only unbinds while this is true.
     */
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process goes away, not on unbindService, so
            // onServiceErr does not fire during normal teardown.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE starts the service if it is not running; a false return means the
        // connection never arrives, so the error path runs at once.
        mBound = bindService(new Intent(this, ELinkBleServer.class), mConnection, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            BleLog.e(TAG, "bind ELinkBleServer failed");
            onServiceErr();
        }
    }

    /**
     * 扫描 timeOut 毫秒; 服务未绑定时不扫描
     */
    protected void startScanBle(long timeOut) {
        if (mBluetoothService != null) {
            // Calls made before onServiceSuccess are dropped without notice.
            mBluetoothService.scanLeDevice(timeOut, BleConfig.UUID_SERVER_AILINK);
        }
    }

    protected void stopScanBle() {
        if (mBluetoothService != null && mBluetoothService.isScanStatus()) {
            mBluetoothService.stopScan();
        }
    }

    @Override
    protected void onDestroy() {
        if (mBound) {
            unbindServices();
            if (mBluetoothService != null) {
                // Clears the service's callback so it no longer reaches this destroyed screen.
                mBluetoothService.setOnCallback(null);
                stopScanBle();
            }
            unbindService(mConnection);
            mBound = false;
        }
        // Cleared even when never bound, so any late use finds null.
        mBluetoothService = null;
        super.onDestroy();
    }

    /**
     * 服务已绑定, 可使用 mBluetoothService
     */
    public abstract void onServiceSuccess();

    /**
     * 服务绑定失败或断开
     */
    public abstract void onServiceErr();

    /**
     * 解绑服务之前调用
     */
    public abstract void unbindServices();
}
