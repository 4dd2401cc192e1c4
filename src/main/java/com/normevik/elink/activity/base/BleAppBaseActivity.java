/*
 * Base for screens that talk to ELinkBleServer. onCreate runs the normal AppBaseActivity startup
 * and then binds the service. Results come back through onServiceSuccess, or onServiceErr when
 * binding fails or the service disconnects. mBound records whether a binding exists so that
 * unbinding happens at most once. initPermissions checks the scan permissions for the running
 * Android version and requests the missing ones. Once all are granted, onPermissionsOk asks the
 * system to turn Bluetooth on if it is off. Subclasses call initPermissions and the scan helpers
 * themselves.
 */
package com.normevik.elink.activity.base;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.modulebase.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要蓝牙服务的界面基类: 绑定 ELinkBleServer, 申请扫描权限, 提示打开蓝牙
 */
public abstract class BleAppBaseActivity extends AppBaseActivity {

    /**
     * Lets onRequestPermissionsResult ignore results for requests this class did not make.
     */
    private static final int REQUEST_BLE_PERMISSIONS = 101;

    protected ELinkBleServer mBluetoothService;
    /**
     * True only while bindService has succeeded and unbindService has not yet been called.
     * unbindService on a connection that is not bound throws IllegalArgumentException.
     */
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service runs in this process and returns its
            // ELinkBleServer.BluetoothBinder.
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            L.i(TAG, "蓝牙服务已绑定");
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding itself stays registered after a disconnect, so mBound is left true and
            // unbinding in onDestroy still happens.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding starts after super.onCreate has run initView, initData and initListener.
        // mBluetoothService is therefore still null during those steps, and subclasses must wait
        // for onServiceSuccess.
        bindServices();
    }

    private void bindServices() {
        Intent intent = new Intent(this, ELinkBleServer.class);
        // BIND_AUTO_CREATE creates the service if it is not running.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            L.e(TAG, "绑定蓝牙服务失败");
            // On failure onServiceErr is called synchronously, while onCreate is still in
            // progress.
            onServiceErr();
        }
    }

    /**
     * 解绑服务
     */
    public void unbindServices() {
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        mBluetoothService = null;
    }

    @Override
    protected void onDestroy() {
        // 子类可能重写 unbindServices 只清引用, 这里保证连接被释放
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        super.onDestroy();
    }

    /**
     * 检查扫描所需权限, 全部允许后回调 onPermissionsOk
     */
    protected void initPermissions() {
        List<String> need = new ArrayList<>();
        for (String permission : getBlePermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Only permissions not yet granted are requested, so nothing is requested again
                // once all are held.
                need.add(permission);
            }
        }
        if (need.isEmpty()) {
            // When everything is already granted, the callback runs synchronously inside
            // initPermissions.
            onPermissionsOk();
        } else {
            ActivityCompat.requestPermissions(this, need.toArray(new String[0]), REQUEST_BLE_PERMISSIONS);
        }
    }

    private String[] getBlePermissions() {
        // From Android 12 (S) scanning and connecting need BLUETOOTH_SCAN and BLUETOOTH_CONNECT.
        // On earlier versions, BLE scanning requires fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_BLE_PERMISSIONS) {
            return;
        }
        for (int result : grantResults) {
            // One denial is enough to stop here. It is only logged: there is no retry and
            // onPermissionsOk is not called.
            if (result != PackageManager.PERMISSION_GRANTED) {
                L.e(TAG, "蓝牙权限被拒绝");
                return;
            }
        }
        onPermissionsOk();
    }

    /**
     * 权限已允许; 蓝牙未打开时提示打开
     */
    protected void onPermissionsOk() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing BluetoothManager or adapter is handled the same way as a disabled adapter.
        if (adapter == null || !adapter.isEnabled()) {
            showOpenBle();
        }
    }

    /**
     * 请求系统打开蓝牙
     */
    protected void showOpenBle() {
        try {
            // Started with startActivity rather than for a result, so this class is not told
            // whether the user turned Bluetooth on. Failures from the launch, for example when no
            // activity handles the intent, are caught and logged.
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } catch (Exception e) {
            L.e(TAG, "打开蓝牙失败:" + e.getMessage());
        }
    }

    /**
     * 停止扫描
     */
    protected void stopScanBle() {
        // Does nothing before the service is bound or when no scan is running.
        if (mBluetoothService != null && mBluetoothService.isScanStatus()) {
            mBluetoothService.stopScan();
        }
    }

    /**
     * 服务绑定成功
     */
    public abstract void onServiceSuccess();

    /**
     * 服务绑定失败或断开
     */
    public abstract void onServiceErr();
}
