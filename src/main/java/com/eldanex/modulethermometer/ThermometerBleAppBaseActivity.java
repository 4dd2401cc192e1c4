/*
 * Base activity for the thermometer screens. It sets up the layout, a main-thread Handler and a
 * bound ELinkBleServer, then hands the work to abstract hooks. onCreate runs the init hooks, stops
 * if one of them finished the activity, and then binds the service, whose connect and disconnect
 * callbacks set or clear mBluetoothService. startScanBle checks runtime permissions first and
 * retries with the same time-out once they are granted. onDestroy drops pending messages, lets the
 * subclass release its resources, detaches the service callbacks and unbinds.
 */
package com.eldanex.modulethermometer;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.L;

import java.util.UUID;

/**
 * 体温计界面基类：布局、Handler(uiHandlerMessage)、蓝牙服务(onServiceSuccess / onServiceErr)、
 * 扫描和连接，标题栏右边菜单(img_public_right -> onClickRight)。
 * Order: initView, initData, initListener, then the service is bound.
 */
public abstract class ThermometerBleAppBaseActivity extends BaseLanguageActivity {
    /**
     * Request code that lets onRequestPermissionsResult ignore the results of other permission
     * requests.
     */
    private static final int REQUEST_PERMISSION = 1201;
    protected String TAG = getClass().getName();
    protected Context mContext;
    protected Handler mHandler;
    protected ELinkBleServer mBluetoothService;
    /**
     * True only when bindService succeeded, so onDestroy calls unbindService only for a live
     * binding.
     */
    private boolean mIsBound;
    /**
     * Kept so the scan can restart with the same time-out after the permission dialog.
     */
    private int mScanTimeOut;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set here and cleared on disconnect. It is null until binding completes, so scan or
            // connect calls made before then do nothing.
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothService = null;
            onServiceErr();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        setTitle(R.string.thermometer_title);
        // Bound to the main looper, so uiHandlerMessage runs on the UI thread for messages sent
        // from any thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                uiHandlerMessage(msg);
            }
        };
        initView();
        initData();
        // If initView or initData called finish(), the listeners and the service binding are
        // skipped.
        if (isFinishing()) {
            return;
        }
        initListener();
        mIsBound = bindService(new Intent(this, ELinkBleServer.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        if (!mIsBound) {
            onServiceErr();
        }
    }

    /**
     * 检查权限后扫描体温计，timeOut 毫秒后停止
     */
    protected void startScanBle(int timeOut) {
        mScanTimeOut = timeOut;
        // From Android 12, scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier versions
        // need fine location for BLE scans.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // If any permission is missing, the whole set is requested and the method returns;
                // the scan resumes from onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
                return;
            }
        }
        if (mBluetoothService != null) {
            mBluetoothService.scanLeDevice(timeOut, new UUID[]{BleConfig.UUID_SERVER_AILINK});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // A single denied permission logs an error and stops, leaving the scan unstarted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                L.e(TAG, "蓝牙权限被拒绝");
                return;
            }
        }
        startScanBle(mScanTimeOut);
    }

    /** 停止扫描并连接 */
    protected void connectBle(String mac) {
        if (mBluetoothService != null) {
            // Scanning is stopped before the connection attempt is made.
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(mac);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so none of them reach uiHandlerMessage after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        // Runs while mBluetoothService is still set, so subclasses can use it to release their
        // resources.
        unbindServices();
        if (mBluetoothService != null) {
            // Clearing the callbacks keeps the service from calling back into this destroyed
            // activity.
            mBluetoothService.setOnCallback(null);
            mBluetoothService.setOnScanFilterListener(null);
        }
        if (mIsBound) {
            unbindService(mServiceConnection);
            mIsBound = false;
        }
        mBluetoothService = null;
    }

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract int getLayoutId();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void initView();

    /** 标题栏右边的按钮 */
    protected abstract void onClickRight();

    public abstract void onServiceSuccess();

    public abstract void onServiceErr();

    /** 界面销毁前释放子类自己的蓝牙资源 */
    public abstract void unbindServices();
}
