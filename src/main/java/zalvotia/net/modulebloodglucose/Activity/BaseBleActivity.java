/*
 * Base for the glucose pages that talk to the meter over Bluetooth. onCreate loads the device
 * named by the "device_id" extra and records its id in SPGlucose. It then builds the toolbar and
 * the three bottom tabs and runs the subclass hooks initView and initData. Last, it binds the BLE
 * library service, whose connection callbacks reach subclasses through onServiceSuccess and
 * onServiceErr. startScan may first ask for runtime permissions and then resumes from
 * onPermissionsGranted, while mHandler delivers messages to uiHandlerMessage on the main thread.
 */
package zalvotia.net.modulebloodglucose.Activity;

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
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;

import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

/**
 * 血糖模块的BLE页面基类：读取extra "device_id" 对应的设备（没有时关闭页面），标题栏和底部三个标签，
 * 绑定BLE库的服务（连上回调onServiceSuccess），startScan按权限和蓝牙状态开始扫描。
 */
public abstract class BaseBleActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * An instance field built from getClass, so log lines carry the subclass name.
     */
    protected String TAG = getClass().getSimpleName();
    private static final int SCAN_TIME_OUT = 30000;
    private static final int PERMISSION_SCAN = 102;
    protected TextView tv_public_title;
    protected Device mDevice;
    /**
     * 设备MAC
     */
    protected String mac;
    /**
     * 标题栏的日期按钮（默认隐藏）
     */
    protected MenuItem dateItem;
    protected ELinkBleServer mBluetoothService;
    /**
     * Messages sent here are handled by the subclass on the main thread; onDestroy drops any still
     * queued.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };
    /**
     * True only when bindService reported success, so onDestroy unbinds only a connection that was
     * actually requested.
     */
    private boolean mIsBound = false;
    private TextView bottom_measure;
    private TextView bottom_history;
    private TextView bottom_personal;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mBluetoothService is set before onServiceSuccess, so subclasses can use it,
            // startScan included, inside that hook.
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared before onServiceErr, so startScan returns early until the service connects
            // again.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPGlucose.init(getApplicationContext());
        // A missing extra reads as -1. If no device is found, the page closes before any view or
        // service binding exists, so onDestroy then skips unbinding.
        mDevice = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        if (mDevice == null) {
            // 没有绑定设备时不进入
            L.e(TAG, "没有设备");
            finish();
            return;
        }
        mac = mDevice.getMac();
        // Saved so that the module's other pages, such as adding or sharing records, read the same
        // device id.
        SPGlucose.getInstance().saveDeviceId(mDevice.getDeviceId());
        setContentView(getLayoutId());
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        toolbar.setNavigationIcon(R.mipmap.bloodsugar_back_ic);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.bloodglucose_toolbar_menu);
        dateItem = toolbar.getMenu().findItem(R.id.bloodglucose_menu_date);
        // Hidden here; a subclass has to make it visible before onClickDate can be reached.
        dateItem.setVisible(false);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        tv_public_title = findViewById(R.id.tv_public_title);
        tv_public_title.setText(mDevice.getDeviceName());
        bottom_measure = findViewById(R.id.bottom_measure);
        bottom_history = findViewById(R.id.bottom_history);
        bottom_personal = findViewById(R.id.bottom_personal);
        bottom_measure.setOnClickListener(mBottomClick);
        bottom_history.setOnClickListener(mBottomClick);
        bottom_personal.setOnClickListener(mBottomClick);
        selectBottom(bottom_measure);
        initView();
        initData();
        // Binding comes last so the subclass views are ready before onServiceSuccess can run.
        mIsBound = bindService(new Intent(this, ELinkBleServer.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        if (!mIsBound) {
            onServiceErr();
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before onCreate attaches it
     * even though it is declared below. The history tab leaves the title to its subclass handler.
     */
    private final View.OnClickListener mBottomClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectBottom(v);
            int id = v.getId();
            if (id == R.id.bottom_measure) {
                tv_public_title.setText(mDevice.getDeviceName());
                bottom_measure_click();
            } else if (id == R.id.bottom_history) {
                bottom_history_click();
            } else if (id == R.id.bottom_personal) {
                tv_public_title.setText(mDevice.getDeviceName());
                bottom_personal_click();
            }
        }
    };

    /**
     * 选中的标签用主题色
     */
    private void selectBottom(View selected) {
        // Each call recolors all three tabs, so exactly one of them shows the theme color.
        int on = getResources().getColor(R.color.bloodglucos_them);
        int off = getResources().getColor(R.color.lightGrayTextColor);
        bottom_measure.setTextColor(selected == bottom_measure ? on : off);
        bottom_history.setTextColor(selected == bottom_history ? on : off);
        bottom_personal.setTextColor(selected == bottom_personal ? on : off);
    }

    private boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.bloodglucose_menu_right) {
            onClickRight();
            return true;
        } else if (id == R.id.bloodglucose_menu_date) {
            onClickDate();
            return true;
        }
        return false;
    }

    private String[] getScanPermissions() {
        // Android 12 (API 31) and newer use the Bluetooth scan and connect permissions; older
        // versions need fine location for BLE scans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * 扫描血糖仪，没有权限时先申请
     */
    protected void startScan() {
        // Returns without doing anything until the service is connected, so a call made before
        // onServiceSuccess is lost.
        if (mBluetoothService == null) {
            return;
        }
        if (!EasyPermissions.hasPermissions(this, getScanPermissions())) {
            // Once the permission dialog is answered, onPermissionsGranted calls startScan again.
            EasyPermissions.requestPermissions(this, getString(R.string.bloodsugar_permission_scan), PERMISSION_SCAN, getScanPermissions());
            return;
        }
        // 蓝牙关闭时BLE库回调bleClose
        mBluetoothService.scanLeDevice(SCAN_TIME_OUT, new UUID[]{BleConfig.UUID_SERVER_AILINK});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granted can be reported when only part of the set was approved, so the full set is
        // checked again before scanning.
        if (requestCode == PERMISSION_SCAN && EasyPermissions.hasPermissions(this, getScanPermissions())) {
            startScan();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        L.i(TAG, "扫描权限被拒绝:" + perms);
    }

    @Override
    protected void onDestroy() {
        // Queued messages are removed first, so uiHandlerMessage cannot run on a destroyed page.
        mHandler.removeCallbacksAndMessages(null);
        if (mIsBound) {
            // The subclass hook runs while the service is still bound and its callbacks are still
            // set.
            unbindServices();
            if (mBluetoothService != null) {
                // The callback is cleared before the scan is stopped and the meter disconnected,
                // so no events from the teardown reach this page.
                mBluetoothService.setOnCallback(null);
                mBluetoothService.stopScan();
                // 离开页面断开血糖仪，下次进入重新扫描连接
                mBluetoothService.disconnectAll();
            }
            unbindService(mServiceConnection);
            mIsBound = false;
        }
        mBluetoothService = null;
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void bottom_measure_click();

    protected abstract void bottom_history_click();

    protected abstract void bottom_personal_click();

    /**
     * 标题栏右侧按钮
     */
    protected abstract void onClickRight();

    /**
     * 标题栏日期按钮
     */
    protected abstract void onClickDate();

    protected abstract void uiHandlerMessage(Message msg);

    public abstract void onServiceSuccess();

    public abstract void onServiceErr();

    public abstract void unbindServices();
}
