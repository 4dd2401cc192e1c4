/*
 * Base for toothbrush screens that need the BLE service. onCreate looks up the device, writes its
 * id to SPToothbrush, sets the layout and toolbar, and calls initView then initData. Only after
 * that does it bind ELinkBleServer, so mBluetoothService is null in both init methods and becomes
 * usable from onServiceSuccess. onServiceErr is called when binding fails or the service
 * disconnects. onDestroy clears the handler, then calls unbindServices and unbinds, but the last
 * two only if binding succeeded.
 */
package zalvotia.net.toothbrush.Activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;

import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.SPToothbrush;

/**
 * 牙刷模块的 BLE 页面基类: 读取 extra "device_id" 对应的设备 (没有时关闭页面), 标题栏, 绑定 BLE 库的服务
 * (绑定后回调 onServiceSuccess); startScanBleDevice 按权限开始扫描. 扫描和连接的结果交给用
 * setOnCallback 注册在服务上的页面 (牙刷主界面)
 */
public abstract class BaseBleActivity extends AppCompatActivity implements OnCallbackBle, EasyPermissions.PermissionCallbacks {
    protected String TAG = getClass().getSimpleName();
    /**
     * Passed to scanLeDevice as the scan timeout on every scan.
     */
    private static final int SCAN_TIME_OUT = 30000;
    /**
     * Request code that ties a permission result back to a scan request.
     */
    private static final int PERMISSION_SCAN = 103;
    /**
     * Looked up from the "device_id" extra; it is non-null whenever onCreate returns normally.
     */
    protected Device mDevice;
    /**
     * 设备id (配网后可能换成设备上报的id)
     */
    protected long deviceid = -1;
    protected String mac;
    protected TextView tv_public_title;
    protected Toolbar tb_public_title;
    /**
     * Null before onServiceConnected and after a disconnect or onDestroy, so check it before use.
     */
    protected ELinkBleServer mBluetoothService;
    /**
     * Forwards every message without any view or lifecycle check; onDestroy removes the pending
     * ones.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };
    /**
     * True only when bindService succeeded. It guards unbinding, because unbinding a connection
     * that was never bound throws.
     */
    private boolean mIsBound = false;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service reference is set before onServiceSuccess runs, so subclasses can use it
            // there.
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the getInstance call below.
        SPToothbrush.init(getApplicationContext());
        // A missing extra makes the lookup use id -1.
        mDevice = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        if (mDevice == null) {
            // 没有绑定设备时不进入
            L.e(TAG, "没有设备");
            // Returning before setContentView and bindService leaves mIsBound false, so onDestroy
            // skips unbinding.
            finish();
            return;
        }
        deviceid = mDevice.getDeviceId();
        mac = mDevice.getMac();
        // Stored before the layout and init methods run, so subclasses read the current device id
        // from SPToothbrush.
        SPToothbrush.getInstance().setDeviceId(deviceid);
        setContentView(getLayoutId());
        tb_public_title = findViewById(R.id.tb_public_title);
        tv_public_title = findViewById(R.id.tv_public_title);
        // Layouts without the shared toolbar skip this setup; tv_public_title may also be null.
        if (tb_public_title != null) {
            tb_public_title.setTitle("");
            setSupportActionBar(tb_public_title);
            tb_public_title.setNavigationIcon(R.drawable.back);
            tb_public_title.setNavigationOnClickListener(v -> finish());
        }
        initView();
        initData();
        // BIND_AUTO_CREATE starts the service if needed. The connection callback arrives later on
        // the main thread, not during this call.
        mIsBound = bindService(new Intent(this, ELinkBleServer.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        if (!mIsBound) {
            // Binding was refused, so no connection callback will come and the error path runs at
            // once.
            onServiceErr();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Routes the shared right-hand menu id to onClickRight and consumes the event; other items
        // get the default handling.
        if (item.getItemId() == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String[] getScanPermissions() {
        // Android 12 (API 31) and later need the two Bluetooth runtime permissions; earlier
        // versions need fine location for BLE scans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * 扫描牙刷, 没有权限时先申请; 蓝牙关闭时 BLE 库回调 bleClose
     */
    protected void startScanBleDevice() {
        // Does nothing until the service is bound, so calls made before onServiceSuccess are
        // dropped.
        if (mBluetoothService == null) {
            return;
        }
        if (!EasyPermissions.hasPermissions(this, getScanPermissions())) {
            // The scan restarts from onPermissionsGranted once the user grants the permissions.
            EasyPermissions.requestPermissions(this, getString(R.string.tooth_brush_permission_scan), PERMISSION_SCAN, getScanPermissions());
            return;
        }
        // Limits the scan to devices advertising the library's service UUID.
        mBluetoothService.scanLeDevice(SCAN_TIME_OUT, new UUID[]{BleConfig.UUID_SERVER_AILINK});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Checks the full set again, because this callback can report only part of the requested
        // permissions as granted.
        if (requestCode == PERMISSION_SCAN && EasyPermissions.hasPermissions(this, getScanPermissions())) {
            startScanBleDevice();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial is only logged: no scan starts and the user is not asked again here.
        L.i(TAG, "扫描权限被拒绝:" + perms);
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so uiHandlerMessage never runs on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mIsBound) {
            // Subclass cleanup runs while the service is still bound; the connection is released
            // after it.
            unbindServices();
            unbindService(mServiceConnection);
            mIsBound = false;
        }
        mBluetoothService = null;
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 标题栏右侧按钮
     */
    protected abstract void onClickRight();

    public abstract void onServiceSuccess();

    public abstract void onServiceErr();

    public abstract void unbindServices();
}
