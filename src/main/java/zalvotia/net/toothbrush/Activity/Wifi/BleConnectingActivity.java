/*
 * Shows a connecting screen while the brush is reached over Bluetooth, then passes the Wi-Fi
 * details on to WifiConfigActivity. initData reads the network details from the intent and starts
 * the scanning animation, and scanning begins in onServiceSuccess or on retry. Later progress
 * arrives through onNewIntent: code 7 registers this screen as the brush callback and requests a
 * token, and code 11 shows the failure view. onGetTokenResult either shows a dialog with a
 * 15-second countdown driven by handler message 2, or posts message 5, which opens the config
 * screen and closes this one. finish undoes the shared flag, the pending messages and the
 * callback.
 */
package zalvotia.net.toothbrush.Activity.Wifi;

import zalvotia.net.toothbrush.Activity.BaseBleActivity;
import zalvotia.net.toothbrush.BaseConfig;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.SPToothbrush;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.modulebase.dialog.ToothBrushDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;

import java.util.List;

/**
 * <p>
 * wifi 配网
 */
public class BleConnectingActivity extends BaseBleActivity implements ToothBrushBleData.ToothBrushCallback, View.OnClickListener {
    private ImageView img_scan_device_ico;
    private ImageView img_scaning;
    private TextView connect_tip;
    private TextView tv_retry;
    private TextView tv_cancel;
    private TextView tv_connect_fail;
    private TextView tv_connect_state;
    private BleDevice mBleDevice;
    /**
     * Seconds left on the connected dialog's countdown; it is reset to 15 each time a zero token
     * result shows the dialog.
     */
    private int time;
    /**
     * Network details copied from the launching intent in initData and only passed on to
     * WifiConfigActivity.
     */
    private String wifiMac;
    private String wifiPassword;
    /**
     * Set only when onNewIntent receives code 7; finish uses it to detach this screen as the brush
     * callback.
     */
    private ToothBrushBleData toothBrushBleData;
    private String wifiName;
    /**
     * Created on the first zero token result and reused for later ones.
     */
    private ToothBrushDialogFragment toothBrushDialogFragment;

    public BleConnectingActivity() {
        time = 15;
    }

    /**
     * Swaps the scanning animation for the failure views, and is the only place the retry and
     * cancel buttons get their click listener.
     */
    private void setConnectFail() {
        // finish() has released the image: the screen is closing
        if (img_scaning == null) {
            return;
        }
        connect_tip.setVisibility(View.GONE);
        // The cast expects the image's drawable to be an AnimationDrawable; the null check skips
        // images with no drawable.
        if (img_scaning.getDrawable() != null) {
            ((AnimationDrawable) img_scaning.getDrawable()).stop();
        }
        img_scaning.setVisibility(View.GONE);
        tv_retry.setVisibility(View.VISIBLE);
        tv_connect_fail.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_connect_state.setText(getResources().getString(R.string.tooth_brush_connect_fail));
        tv_retry.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * Shows the tip and the running animation and hides the failure views; button listeners set by
     * an earlier failure stay attached.
     */
    private void setConnecting() {
        connect_tip.setVisibility(View.VISIBLE);
        img_scaning.setVisibility(View.VISIBLE);
        if (img_scaning.getDrawable() != null) {
            ((AnimationDrawable) img_scaning.getDrawable()).start();
        }
        tv_retry.setVisibility(View.GONE);
        tv_connect_fail.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        tv_connect_state.setText(getResources().getString(R.string.tooth_brush_connecting));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_wifi_connect;
    }

    @Override
    protected void initView() {
        // Global flag in BaseConfig that stays true until finish resets it.
        BaseConfig.ISCONNECTBLEACTIVITY = true;
        img_scan_device_ico = findViewById(R.id.img_scan_device_ico);
        img_scaning = findViewById(R.id.img_scaning);
        connect_tip = findViewById(R.id.connect_tip);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_connect_fail = findViewById(R.id.tv_connect_fail);
        tv_retry = findViewById(R.id.tv_retry);
        tv_connect_state = findViewById(R.id.tv_connect_state);
    }


    @Override
    protected void onClickRight() {

    }

    @Override
    protected void initData() {
        // Missing extras give null here; nothing checks them before they are forwarded.
        wifiMac = getIntent().getStringExtra("wifi_mac");
        wifiPassword = getIntent().getStringExtra("wifi_password");
        wifiName = getIntent().getStringExtra("wifi_name");
        GlideShowImgUtil.showDefaultImg(this,
                DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), img_scan_device_ico);
        setConnecting();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            // Posted 150 ms after a non-zero token result; the config screen is started before
            // this one finishes.
            case 5:
                startActivityToConfigWifi();
                finish();
                break;
            // countdown tick of the connected dialog
            case 2:
                // Trace from 15: each second lowers and shows the value, so the dialog reads 14
                // after one second and 0 after fifteen; the tick at sixteen seconds finds zero,
                // dismisses the dialog and posts nothing more.
                if (time == 0) {
                    if (toothBrushDialogFragment != null) {
                        toothBrushDialogFragment.dismiss();
                    }

                } else {
                    time--;
                    if (toothBrushDialogFragment != null) {
                        toothBrushDialogFragment.setTips(getResources().getString(R.string.toothbrush_connected_time, time + ""), R.color.blue);
                    }
                    mHandler.sendEmptyMessageDelayed(2, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onServiceSuccess() {
        // Scanning waits for the Bluetooth service to report success rather than starting in
        // initData.
        startScanBleDevice();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing extra gives 0, which matches neither branch, so such intents change nothing
        // here.
        int notifyotheractivity = intent.getIntExtra("notifyotheractivity", 0);
        if (notifyotheractivity == 7) {
            // The callback is set before the token request so the reply reaches onGetTokenResult.
            toothBrushBleData = ToothBrushBleData.getInstance();
            if (toothBrushBleData != null) {
                toothBrushBleData.setToothBrushCallback(this);
                toothBrushBleData.requestToken(SPToothbrush.getInstance().getTokenId());
            }
        } else if (notifyotheractivity == 11) {
            setConnectFail();
        }
    }


    @Override
    public void onGetDefaultGearAndDuration(int duration, int gear, int gearAndModel) {

    }

    @Override
    public void onTryOutResult(int result) {

    }

    @Override
    public void onGetTokenResult(int result) {
        // Zero shows the dialog with a fresh countdown; every other result schedules the move to
        // Wi-Fi config, and result 3 first stops the countdown and dismisses the dialog.
        if (result != 0) {
            if (result == 3) {
                mHandler.removeMessages(2);
                if (toothBrushDialogFragment != null) {
                    toothBrushDialogFragment.dismiss();
                }

                // Removing before posting leaves a single pending launch even if several results
                // arrive within 150 ms.
                mHandler.removeMessages(5);
                mHandler.sendEmptyMessageDelayed(5, 150);
            } else {
                mHandler.removeMessages(5);
                mHandler.sendEmptyMessageDelayed(5, 150);
            }
        } else {
            if (toothBrushDialogFragment == null) {
                toothBrushDialogFragment = new ToothBrushDialogFragment(getResources().getString(R.string.toothbrush_connected_time, time + ""), DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), R.color.blue);
            }
            // Reset so a repeated zero result restarts the countdown at 15 instead of continuing
            // from the old value.
            time = 15;
            toothBrushDialogFragment.setTips(getResources().getString(R.string.toothbrush_connected_time, time + ""), R.color.blue);
            toothBrushDialogFragment.show(getSupportFragmentManager());
            // Dropping pending ticks keeps a single chain running; two chains would lower time
            // twice per second.
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessageDelayed(2, 1000);
        }

    }

    @Override
    public void onSetDefaultModeAndManualModeResult(byte deal, int result) {

    }

    @Override
    public void onGetManualParameter(int model, int pulse, int strength) {

    }


    @Override
    public void onGetBattery(int model, int battery) {

    }

    @Override
    public void onTwoLevelModeDefault(int gear) {

    }


    @Override
    public void onGetSupportGears(List<Integer> oneModeList, List<Integer> twoModeList) {

    }


    @Override
    public void onTestFinish(int brushTime, int brushTimeLeft, int brushTimeRight, int brushModel, int brushPower) {

    }


    @Override
    public void finish() {
        super.finish();
        BaseConfig.ISCONNECTBLEACTIVITY = false;
        // Cancelling both messages stops a late config launch or countdown tick from running after
        // the screen closes.
        mHandler.removeMessages(5);
        mHandler.removeMessages(2);
        // The brush's replies no longer come to this screen.
        if (toothBrushBleData != null) {
            toothBrushBleData.setToothBrushCallback(null);
        }
        // A second finish finds the image already released.
        if (img_scaning != null && img_scaning.getDrawable() != null) {
            ((AnimationDrawable) img_scaning.getDrawable()).stop();
        }
        // setConnectFail checks this null to ignore failure intents that arrive after closing.
        img_scaning = null;
    }

    private void startActivityToConfigWifi() {
        // ToothBrushInputWifiActivity.onActivityResult reads this flag together with
        // BaseConfig.ISCANCEL to decide whether to close itself.
        BaseConfig.ISCONNECTBLEACTIVITYTOCONFIG = true;
        Intent intent = new Intent(this, WifiConfigActivity.class);
        intent.putExtra("wifi_mac", wifiMac);
        intent.putExtra("wifi_password", wifiPassword);
        intent.putExtra("wifi_name", wifiName);
        intent.putExtra("device_id", mDevice.getDeviceId());
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Only retry and cancel get this listener, so any other view here is cancel.
        if (v.getId() == R.id.tv_retry) {
            setConnecting();
            startScanBleDevice();
        } else {
            finish();
        }
    }
}
