/*
 * Waits for the scale's Bluetooth connection and handles each notify code in one place, handle.
 * handle runs for the launching intent and for any later intent delivered to this instance.
 * WifiConfig.ISCONNECTBLEACTIVITY is set while the screen is open and cleared in finish. That
 * covers both the retry button and the hand-off to the WiFi list.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatBleWifiBaseActivity;
import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 等待秤的蓝牙连上：主界面连接秤时用 "notifyotheractivity" 通知本界面，
 * 7 = connected (go on to the WiFi list), 11 = scan timed out (show the failure).
 * Extra "device_id" is passed on; the WiFi setup result is forwarded to the caller.
 */
public class BleConnectingActivity extends BodyFatBleWifiBaseActivity {
    private TextView mTvStatus;
    private ProgressBar mProgress;
    private Button mBtRetry;
    private long mDeviceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_ble_connecting;
    }

    @Override
    protected void initView() {
        setTopTitle(getString(R.string.body_fat_wifi_ble_connecting_title));
        mTvStatus = findViewById(R.id.bf_connecting_status);
        mProgress = findViewById(R.id.bf_connecting_progress);
        mBtRetry = findViewById(R.id.bf_connecting_retry);
    }

    @Override
    protected void initListener() {
        mBtRetry.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        WifiConfig.ISCONNECTBLEACTIVITY = true;
        // -1 when the caller passed no id; later intents do not change it.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        int notify = intent.getIntExtra("notifyotheractivity", 0);
        if (notify == 7) {
            Intent list = new Intent(this, WiFiInfoListActivity.class);
            list.putExtra("device_id", mDeviceId);
            // Starting the list with FLAG_ACTIVITY_FORWARD_RESULT and then finishing lets the
            // list's result go straight back to whoever started this screen.
            list.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(list);
            finish();
        } else if (notify == 11) {
            mProgress.setVisibility(View.GONE);
            mTvStatus.setText(R.string.body_fat_connect_fail_retry_tip);
            mBtRetry.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mTvStatus.setText(R.string.body_fat_scale_scaning_tips);
            mBtRetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Resetting the flag inside finish covers every exit path that goes through finish.
        WifiConfig.ISCONNECTBLEACTIVITY = false;
    }

    @Override
    protected void onClick(int id) {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void initfragment() {
    }

    @Override
    public void onServiceSuccess() {
    }

    @Override
    public void onServiceErr() {
    }
}
