/*
 * Lets the user confirm the phone's current Wi-Fi network and enter its password before the brush
 * is configured. When the phone is not on Wi-Fi, initData offers the system Wi-Fi settings;
 * otherwise initData, and each onResume while on Wi-Fi, fills in the network name and BSSID. The
 * configure button checks the password length, then after 120 ms asks the Bluetooth service for
 * the device at mac: if found it opens WifiConfigActivity, if not BleConnectingActivity, both with
 * request code 5 and the same extras. onActivityResult closes this screen on result 8 or 10, or
 * when both BaseConfig flags are set.
 */
package zalvotia.net.toothbrush.Activity.Wifi;

import zalvotia.net.toothbrush.Activity.BaseBleActivity;
import zalvotia.net.toothbrush.BaseConfig;
import zalvotia.net.toothbrush.R;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.WifiUtils;

public class ToothBrushInputWifiActivity extends BaseBleActivity implements View.OnClickListener {
    private TextView tv_wifiname;
    private TextView tv_cofing;
    private EditText ed_password;
    /**
     * Null until showWifiInfo finds a connection; onClick does nothing while it or its MAC address
     * is null.
     */
    private WifiInfo wifiInfo;
    private String wifiMac;
    private TextView tv_swtich_wifi;
    /**
     * The SSID as WifiInfo returns it, quotes included; only the displayed copy has them stripped.
     */
    private String wifiName;
    private String wifiPassword;
    private WifiUtils wifiUtils;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_wifi;
    }

    @Override
    protected void initView() {
        tv_wifiname = findViewById(R.id.tv_wifiname);
        tv_cofing = findViewById(R.id.tv_cofing);
        ed_password = findViewById(R.id.ed_password);
        tv_swtich_wifi = findViewById(R.id.tv_swtich_wifi);
        tv_cofing.setOnClickListener(this);
        tv_swtich_wifi.setOnClickListener(this);
    }

    @Override
    protected void onClickRight() {

    }

    @Override
    protected void initData() {
        wifiUtils = new WifiUtils(this);
        // OK opens system Wi-Fi settings without closing this screen, and cancel closes it.
        if (!wifiUtils.isWifi(this)) {
            HintDataDialogFragment.newInstance().setTitle(getString(R.string.warm_reminder_title))
                    .setContent(getString(R.string.tooth_brush_no_wifi_helper), true)
                    .setOk(getString(R.string.tooth_brush_setting), 0,
                            ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_rectangle_min_blue), getResources().getColor(R.color.smart_brush_them)))
                            .setCancel(getResources().getString(R.string.cancel_bt), 0)
            .setOnDialogListener(new HintDataDialogFragment.OnDialogListener(){
                @Override
                public void onSucceedListener(View succeedView) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void onCancelListener(View cancelView) {
                    finish();
                }
            }).show(getSupportFragmentManager());
        } else {
            showWifiInfo();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from system settings, so a newly joined network replaces the one
        // shown.
        if (wifiUtils.isWifi(this)) {
            showWifiInfo();
        }
    }

    private void showWifiInfo() {
        wifiInfo = wifiUtils.getWifiInfo();
        if (wifiInfo != null) {
            // A quoted SSID such as "Home" is displayed as Home.
            tv_wifiname.setText(wifiInfo.getSSID().replace("\"", ""));
            wifiMac = wifiInfo.getBSSID();
            wifiName = wifiInfo.getSSID();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Posted by onClick 120 ms after the configure tap; with no Bluetooth service bound the
        // message does nothing.
        if (msg.what == 6) {
//            连接bt
            if (mBluetoothService != null) {
                // A device the service already knows goes straight to Wi-Fi config; otherwise the
                // connecting screen reaches it first.
                BleDevice bleDevice = mBluetoothService.getBleDevice(mac);
                if (bleDevice != null) {
                    startActivityToConfigWifi();
                } else {
                    startActivityToConnect();
                }
            }
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {

    }

    @Override
    public void unbindServices() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cofing) {
            // Taps are ignored until Wi-Fi info with a MAC address is available.
            if (wifiInfo == null || wifiInfo.getMacAddress() == null)
                return;
            wifiPassword = ed_password.getText().toString().trim();

            // An empty password passes; one of 1 to 7 characters is rejected, so "abc" shows the
            // toast and "abcdefgh" goes on.
            if (!wifiPassword.isEmpty() && wifiPassword.length() < 8) {
                Toast.makeText(ToothBrushInputWifiActivity.this, getResources().getString(R.string.tooth_brush_password_error), Toast.LENGTH_SHORT).show();
            } else {
                if (mBluetoothService != null) {
                    mBluetoothService.getBleDevice(mac);
                }
                // Removing first turns several quick taps into one launch.
                mHandler.removeMessages(6);
                mHandler.sendEmptyMessageDelayed(6, 120);
            }
        } else if (v.getId() == R.id.tv_swtich_wifi) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }


    /**
     * Same extras as startActivityToConfigWifi; BleConnectingActivity forwards the Wi-Fi ones to
     * WifiConfigActivity.
     */
    private void startActivityToConnect() {
        Intent intent = new Intent(this, BleConnectingActivity.class);
        intent.putExtra("device_id", mDevice.getDeviceId());
        intent.putExtra("wifi_mac", wifiMac);
        intent.putExtra("wifi_password", wifiPassword);
        intent.putExtra("wifi_name", wifiName);
        startActivityForResult(intent, 5);
    }

    private void startActivityToConfigWifi() {
        Intent intent = new Intent(this, WifiConfigActivity.class);
        intent.putExtra("wifi_mac", wifiMac);
        intent.putExtra("wifi_password", wifiPassword);
        intent.putExtra("wifi_name", wifiName);
        intent.putExtra("device_id", mDevice.getDeviceId());
        startActivityForResult(intent, 5);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 9 keeps this screen open. Any result other than 8, 9 or 10 closes it only when
        // both flags are set, and clears them first so a later result does not close it again.
        if (requestCode == 5) {
            if (resultCode == 8) {
                finish();
            } else if (resultCode == 9) {

            } else if (resultCode == 10) {
                finish();
            } else {
                if (BaseConfig.ISCONNECTBLEACTIVITYTOCONFIG && BaseConfig.ISCANCEL) {
                    BaseConfig.ISCONNECTBLEACTIVITYTOCONFIG = false;
                    BaseConfig.ISCANCEL = false;
                    finish();
                }
            }
        }
    }
}
