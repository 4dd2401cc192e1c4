/*
 * Serves as the shared base of the scale's main screens. onCreate builds a title bar, a content
 * frame filled from the subclass layout and a three-tab bottom bar, then runs the subclass hooks
 * in a fixed order and binds the BLE service last. Clicks on a tab recolor it before the matching
 * hook runs, and every other click id goes to onClick(int). A failed bind, a null service from the
 * binder and a later disconnect all end in onServiceErr. Scanning needs both the service reference
 * and the runtime permissions. onDestroy drops pending handler messages and unbinds.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.AnimationTextView;

import java.util.UUID;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

/**
 * 体脂秤主界面基类：标题栏、底部三个标签(测量/历史/我的)和蓝牙服务。
 * It reads the extra "device_id" into deviceid and the device's mac, binds ELinkBleServer
 * (onServiceSuccess / onServiceErr), and scans for the scale after the Bluetooth permissions are
 * granted (initPermissions). Handler messages go to uiHandlerMessage.
 */
public abstract class BodyFatBleAppBaseActivity extends BaseLanguageActivity implements View.OnClickListener {
    private static final String TAG = BodyFatBleAppBaseActivity.class.getName();
    /**
     * Request code checked in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int REQUEST_PERMISSION = 1101;
    /** 扫描时长 */
    protected static final int SCAN_TIME_OUT = 30 * 1000;

    protected AnimationTextView mTvTopTitle;
    /**
     * Resolved in onCreate before chagnethem and selectTab run, because both paint with it.
     */
    protected int Theme_color;
    protected Handler mHandler;
    protected ELinkBleServer mBluetoothService;
    /**
     * Stays empty when no Device row matches deviceid or when that row's mac is null.
     */
    protected String mac = "";
    /**
     * Set to -1 when the opener passed no device_id extra; that value is still looked up and
     * stored in SPbodyfat.
     */
    protected long deviceid = -1;

    private View mTitleBar;
    private ImageView mIvBack, mIvRight;
    private TextView mTvMeasure, mTvHistory, mTvPersonal;
    /**
     * Holds the result of bindService. unbindService is only called while this is true, and the
     * flag is reset right after.
     */
    private boolean mIsBound;

    /**
     * Both a null service from the binder and a disconnect report through onServiceErr, the same
     * hook a failed bind uses in bindServices, so subclasses handle these failures in one place.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            if (mBluetoothService != null) {
                onServiceSuccess();
            } else {
                onServiceErr();
            }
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
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_bodyfat_base);
        // The subclass layout goes into the bf_base_content frame of the shared layout, so
        // initView can find its views with findViewById on the activity.
        LayoutInflater.from(this).inflate(getLayoutId(), (FrameLayout) findViewById(R.id.bf_base_content), true);
        // Bound to the main looper, so uiHandlerMessage runs on the UI thread whichever thread
        // posts the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                uiHandlerMessage(msg);
            }
        };
        deviceid = getIntent().getLongExtra("device_id", -1);
        Device device = DBHelper.getInstance().findDevice(deviceid);
        if (device != null && device.getMac() != null) {
            mac = device.getMac();
        }
        SPbodyfat.getInstance().setDeviceId(deviceid);
        Theme_color = ContextCompat.getColor(this, R.color.bodyfat_theme);
        mTitleBar = findViewById(R.id.bf_title_bar);
        mTvTopTitle = findViewById(R.id.title_center);
        mIvBack = findViewById(R.id.title_back);
        mIvRight = findViewById(R.id.title_right);
        mTvMeasure = findViewById(R.id.bf_bottom_measure);
        mTvHistory = findViewById(R.id.bf_bottom_history);
        mTvPersonal = findViewById(R.id.bf_bottom_personal);
        mIvBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mTvMeasure.setOnClickListener(this);
        mTvHistory.setOnClickListener(this);
        mTvPersonal.setOnClickListener(this);
        // The hooks run after the shared views are wired. chagnethem tints the tab icons, and the
        // measure tab gets the selected text color before initfragment builds the content.
        initView();
        chagnethem();
        selectTab(mTvMeasure);
        initfragment();
        initListener();
        initData();
        // Binding comes last, so the service callbacks, which Android delivers later on the main
        // thread, find the subclass already set up. A failed bind calls onServiceErr right away,
        // after initData.
        bindServices();
    }

    private void bindServices() {
        Intent intent = new Intent(this, ELinkBleServer.class);
        mIsBound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (!mIsBound) {
            L.e(TAG, "绑定蓝牙服务失败");
            onServiceErr();
        }
    }

    /** 解绑蓝牙服务 */
    public void unbindServices() {
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
        if (mIsBound) {
            unbindService(mServiceConnection);
            mIsBound = false;
        }
        mBluetoothService = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bf_bottom_measure) {
            selectTab(mTvMeasure);
            bottomMeasureClick();
        } else if (id == R.id.bf_bottom_history) {
            selectTab(mTvHistory);
            bottomHistoryClick();
        } else if (id == R.id.bf_bottom_personal) {
            selectTab(mTvPersonal);
            bottomPersonalClick();
        } else {
            onClick(id);
        }
    }

    /**
     * Only text colors change here: the chosen tab gets Theme_color and the other two get font_2.
     * The icons keep the tint that chagnethem set.
     */
    private void selectTab(TextView tab) {
        for (TextView tv : new TextView[]{mTvMeasure, mTvHistory, mTvPersonal}) {
            tv.setTextColor(tv == tab ? Theme_color : ContextCompat.getColor(this, R.color.font_2));
        }
    }

    /**
     * 标题、标题栏背景色、标题文字颜色和图标颜色
     */
    public void setTitle(String title, int bgColor, int textColor, int iconColor) {
        mTvTopTitle.setText(title);
        mTvTopTitle.setTextColor(textColor);
        mTitleBar.setBackgroundColor(bgColor);
        // The same iconColor filter is applied to both the back icon and the right icon.
        mIvBack.setColorFilter(iconColor);
        mIvRight.setColorFilter(iconColor);
    }

    /** 显示或隐藏标题栏右边的图标 */
    public void showrighticon(boolean show, int resId) {
        // INVISIBLE keeps the icon's space in the title bar. A resId of 0 leaves the current image
        // in place.
        mIvRight.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show && resId != 0) {
            mIvRight.setImageResource(resId);
        }
    }

    /** 换主题色：标题栏和底部选中的标签 */
    protected void chagnethem() {
        mTitleBar.setBackgroundColor(Theme_color);
        for (TextView tv : new TextView[]{mTvMeasure, mTvHistory, mTvPersonal}) {
            // Index 1 of getCompoundDrawables is the top drawable. mutate gives this view its own
            // copy, so the tint does not reach other users of the same drawable resource.
            Drawable[] drawables = tv.getCompoundDrawables();
            if (drawables[1] != null) {
                drawables[1].mutate().setTint(Theme_color);
            }
        }
    }

    public void myFinish() {
        finish();
    }

    /**
     * 检查蓝牙扫描需要的权限，有权限就开始扫描；没有就申请，同意后再扫描
     */
    protected void initPermissions() {
        // API 31 (S) and later need BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older releases scan with
        // ACCESS_FINE_LOCATION.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The first missing permission triggers a request for the whole set, and the scan
                // then waits for onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
                return;
            }
        }
        startScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        for (int result : grantResults) {
            // A single denied entry stops here with a log line and no scan.
            if (result != PackageManager.PERMISSION_GRANTED) {
                L.e(TAG, "蓝牙权限被拒绝");
                return;
            }
        }
        startScan();
    }

    private void startScan() {
        // Before the service connects this does nothing, and nothing here retries the scan later.
        if (mBluetoothService != null) {
            // Passes the scan time and a one-entry UUID array holding BleConfig.UUID_SERVER_AILINK
            // to the service.
            mBluetoothService.scanLeDevice(SCAN_TIME_OUT, new UUID[]{BleConfig.UUID_SERVER_AILINK});
        }
    }

    public void startActivityforreslut(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * Adds one int extra under key before starting the activity for result with requestCode.
     */
    public void startActivityforreslut(Class<?> cls, int requestCode, String key, int value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler before unbinding keeps queued messages from reaching
        // uiHandlerMessage after destruction.
        mHandler.removeCallbacksAndMessages(null);
        unbindServices();
    }

    protected abstract int getLayoutId();

    protected abstract void initListener();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initfragment();

    protected abstract void bottomMeasureClick();

    protected abstract void bottomHistoryClick();

    protected abstract void bottomPersonalClick();

    /**
     * Receives every clicked id that is not one of the three bottom tabs, including title_back and
     * title_right.
     */
    protected abstract void onClick(int id);

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * Called from onServiceConnected only when mBluetoothService is non-null.
     */
    public abstract void onServiceSuccess();

    public abstract void onServiceErr();
}
