/*
 * Serves as the base of the scale's setup screens. onCreate wraps the subclass layout in a themed
 * title bar with a back button, creates a main-looper handler that forwards to uiHandlerMessage,
 * runs the subclass hooks and binds the BLE service. A connection reaches onServiceSuccess, while
 * a failed bind or a disconnect reaches onServiceErr. onDestroy drops pending messages and
 * unbinds.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.L;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 体脂秤配网界面基类：标题栏(返回键)、内容区和蓝牙服务。
 * Order: initView, initfragment, initListener, initData (initData may use what initView read),
 * then the service is bound (onServiceSuccess / onServiceErr).
 */
public abstract class BodyFatBleWifiBaseActivity extends BaseLanguageActivity implements View.OnClickListener {
    private static final String TAG = BodyFatBleWifiBaseActivity.class.getName();
    protected Handler mHandler;
    protected ELinkBleServer mBluetoothService;
    protected int Theme_color;
    private TextView mTvTitle;
    private boolean mIsBound;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            // onServiceSuccess runs on every connection, with mBluetoothService set to whatever
            // getService returned.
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
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_bodyfat_wifi_base);
        LayoutInflater.from(this).inflate(getLayoutId(), (FrameLayout) findViewById(R.id.bf_base_content), true);
        Theme_color = ContextCompat.getColor(this, R.color.bodyfat_theme);
        // The title bar color is set once here, and nothing in this class changes it later.
        findViewById(R.id.bf_title_bar).setBackgroundColor(Theme_color);
        mTvTitle = findViewById(R.id.title_center);
        findViewById(R.id.title_back).setOnClickListener(this);
        // Main looper, so uiHandlerMessage runs on the UI thread; onDestroy clears anything still
        // queued.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                uiHandlerMessage(msg);
            }
        };
        initView();
        initfragment();
        initListener();
        initData();
        // Bound after initData, so a failed bind reaches onServiceErr only once the subclass is
        // set up.
        mIsBound = bindService(new Intent(this, ELinkBleServer.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        if (!mIsBound) {
            L.e(TAG, "绑定蓝牙服务失败");
            onServiceErr();
        }
    }

    /** 标题栏文字 */
    protected void setTopTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity, and like every other click its id is still passed on to
        // onClick(int).
        if (v.getId() == R.id.title_back) {
            finish();
        }
        onClick(v.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Unbinds only if the bind succeeded, then clears the flag and the service reference.
        if (mIsBound) {
            unbindService(mServiceConnection);
            mIsBound = false;
        }
        mBluetoothService = null;
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initfragment();

    protected abstract void onClick(int id);

    protected abstract void uiHandlerMessage(Message msg);

    public abstract void onServiceSuccess();

    public abstract void onServiceErr();
}
