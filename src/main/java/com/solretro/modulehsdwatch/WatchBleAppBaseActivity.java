/*
 * Adds BLE service binding and location permission handling to the watch base activity. Binding
 * starts only after the base onCreate has run the subclass init hooks. The connected binder's
 * server is wrapped in a WatchBleService and stored in mBluetoothService. Permission requests go
 * through EasyPermissions and reach onPermissionsOk only when both location permissions are held.
 */
package com.solretro.modulehsdwatch;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.modulebase.utils.L;
import com.solretro.modulehsdwatch.service.WatchBleService;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Describe:需要手表BLE连接的页面基类。创建后绑定BLE库的服务，连上后 mBluetoothService 可用并回调
 * onServiceSuccess，绑定失败回调 onServiceErr，页面销毁前回调 unbindServices。
 */
public abstract class WatchBleAppBaseActivity extends WatchAppBaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final int PERMISSION_LOCATION = 101;
    private static final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    protected WatchBleService mBluetoothService;
    /**
     * True only after bindService succeeded and before onDestroy unbinds. It guards unbindService,
     * which throws for a connection that is not bound.
     */
    private boolean mIsBound = false;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.i(TAG, "服务连接成功");
            // The binder must be the library's BluetoothBinder; any other type throws
            // ClassCastException here.
            ELinkBleServer bleServer = ((ELinkBleServer.BluetoothBinder) service).getService();
            mBluetoothService = new WatchBleService(getApplicationContext(), bleServer);
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.e(TAG, "服务断开");
            // Android calls this when the connection is lost, not on unbindService, and subclasses
            // learn of it through onServiceErr.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData 已关闭页面（例如没有MAC）时不再绑定服务
        if (!isFinishing()) {
            mIsBound = bindService(new Intent(this, ELinkBleServer.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            // A false return means no connection will arrive, so onServiceErr is reported at once.
            if (!mIsBound) {
                onServiceErr();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mIsBound) {
            // unbindServices runs before unbindService while mBluetoothService is still set, so
            // subclasses can still use it there.
            unbindServices();
            unbindService(mServiceConnection);
            mIsBound = false;
        }
        // Cleared before super.onDestroy, even when binding never happened.
        mBluetoothService = null;
        super.onDestroy();
    }

    /**
     * 申请定位权限，已有时直接回调 onPermissionsOk
     */
    protected void initPermissions() {
        // Both fine and coarse location must be held. Otherwise EasyPermissions requests them
        // under code 101 with the watch rationale string.
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS_LOCATION)) {
            onPermissionsOk();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.watch_weather_permission_location), PERMISSION_LOCATION, PERMISSIONS_LOCATION);
        }
    }

    /**
     * 权限已授予
     */
    protected void onPermissionsOk() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 101 is forwarded, so EasyPermissions calls onPermissionsGranted or
        // onPermissionsDenied for this request alone.
        if (requestCode == PERMISSION_LOCATION) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions can report a partial grant, such as coarse only, so both permissions are
        // checked again before onPermissionsOk.
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS_LOCATION)) {
            onPermissionsOk();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only logs; onPermissionsOk is not called and nothing retries.
        L.i(TAG, "权限被拒绝:" + perms);
    }

    public abstract void onServiceSuccess();

    public abstract void onServiceErr();

    public abstract void unbindServices();
}
