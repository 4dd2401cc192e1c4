/*
 * Drives the last stage of Wi-Fi setup for a body-fat scale over BLE and shows connecting, success
 * or failure on one screen. The network MAC, password and name come in through the launching
 * intent. The MAC is sent first, and each reply in onSetWifiNameOrPawOrConnectCallback starts the
 * next step: password, then the connect command. The scale's serial number is then read back
 * through getSN and, if it differs, re-bound on the server. Handler messages carry both the
 * timeouts and the view switches. A 40-second failure deadline runs from initData until success
 * cancels it.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatBleWifiBaseActivity;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.View.DrawHookView;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;

import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;

import java.util.Arrays;

public class WifiConfigActivity extends BodyFatBleWifiBaseActivity implements OnBleConnectStatus, OnWifiInfoListener {

    /**
     * Handler message codes shared by the handler, the BLE callbacks and the HTTP callback.
     * CONNECTWIFI is rescheduled on each setup reply and removed once the connect result arrives.
     */
    private final int CONNECTWIFI = 110;
    private final int CONNECTWIFIFAIL = 404;
    private final int CONNECTSUCCESS = 405;
    private final int SUCCESSBack = 406;
    private final int CHECKUP = 407;
    private BodyfatbleUtils bodyfatbleUtils;

    private String wifiMac;
    private String wifiPassword;
    /**
     * Turns true only after a successful reply of type 132. It gates sending the connect command,
     * so a password reply that arrives without it does nothing.
     */
    private boolean wifiMacSet = false;
    private TextView connectwifi_status_tv;
    private TextView connectwifi_tip_1;
    private TextView connectwifi_tip_2;
    private ImageView connectwifi_icon;
    private ImageView connectwifi_icon_1;

    private TextView fail_title;
    private Button connectwifi_try_again;
    private TextView connectwifi_cancel;
    private TextView connectwifi_tip_3;
    private TextView connectwifi_tip_4;
    private ImageView connectwifi_icon_fail;
    private String wifiName;
    private TextView connectwifi_name_tv;
    private DrawHookView connectwifi_success;
    private Device mDevice;
    /**
     * Counts serial-number replies of zero, so that getSN can back off and stop after three
     * retries.
     */
    private int checkFail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_configur_wifii;
    }

    @Override
    protected void initData() {

        // Overall deadline: if no CONNECTSUCCESS removes it within 40 s, the failure view is
        // shown. It is armed even when no BLE device is present, so that case also ends in
        // failure.
        mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 40 * 1000);
        bodyfatbleUtils = BodyfatbleUtils.getInstance();
        // Listeners and the MAC are only sent when the singleton holds a device. sendWifiMac reads
        // wifiMac, so it relies on initView having filled it.
        if (bodyfatbleUtils != null && bodyfatbleUtils.getmBleDevice() != null) {
            bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(this);
            bodyfatbleUtils.getmBleDevice().setOnWifiInfoListener(this);

            sendWifiMac();
        }
    }

    @Override
    protected void initView() {
        // Global flag marking this screen as open. finish clears it again.
        WifiConfig.ISCONFIGWIFIVIEW = true;
        mDevice =  DBHelper.getInstance().findDevice(SPbodyfat.getInstance().getDeviceeId());
        wifiMac = getIntent().getStringExtra("wifi_mac");
        wifiPassword = getIntent().getStringExtra("wifi_password");
        // Quotes are stripped so that the stored name can be compared with the bare SSID the scale
        // reports in onConnectedWifiName.
        wifiName = getIntent().getStringExtra("wifi_name").replace("\"", "");
        addConnectingView();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onClick(int id) {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

        switch (msg.what) {

            // Failure stops any pending serial-number retry before the screen switches.
            case CONNECTWIFIFAIL:
                mHandler.removeMessages(CHECKUP);
                addConnectFailView();
                break;
            // Retry scheduled by getSN after a zero serial number.
            case CHECKUP:
                if (bodyfatbleUtils != null) {
                    bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getSN_devicedid());
                }
                break;
            case CONNECTSUCCESS:
                // Both the retry and the 40-second deadline are cancelled, so a late timeout
                // cannot overwrite the success view.
                mHandler.removeMessages(CHECKUP);
                mHandler.removeMessages(CONNECTWIFIFAIL);
                addConnectSuccessView();
                // The success screen stays for 2800 ms before the activity closes with result 212.
                mHandler.sendEmptyMessageDelayed(SUCCESSBack, 3000 - 200);
                break;
            case SUCCESSBack:
                setResult(212);
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onBleConnectStatus(int status, int scanStatus, int bindStatus) {

        // On scan status 3 the scale is asked for the network it is joined to. The answer comes
        // back through onConnectedWifiName.
        if (scanStatus == 3) {
            if (bodyfatbleUtils != null) {
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getConnectWifiName());
            }
        }
    }

    @Override
    public void onScanWiFiStatus(int state) {

    }

    @Override
    public void onWifiListName(int number, String wifiName) {

    }

    @Override
    public void onWifiListInfo(int surplus, String mac, int encryption, int rssi, int index) {

    }

    @Override
    public void onServiceSuccess() {

    }

    @Override
    public void onServiceErr() {

    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onConnectedWifiName(String ssid) {
        // A matching SSID moves on to reading the serial number. Any other SSID drops the pending
        // deadline and fails at once.
        if (ssid.trim().equals(wifiName)) {
            if (bodyfatbleUtils != null) {
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getSN_devicedid());

            }
        } else {
            mHandler.removeMessages(CONNECTWIFIFAIL);
            mHandler.sendEmptyMessage(CONNECTWIFIFAIL);
        }
    }

    @Override
    public void onConnectedWifiMac(String mac) {
    }

    @Override
    public void onConnectedWifiPwd(String pwd) {

    }

    @Override
    public void onWifiScanFinish(int command) {

    }

    private void addConnectingView() {
        // View lookups happen once, guarded by the icon field. The hide methods below do nothing
        // until their matching add method has filled the fields.
        if (connectwifi_icon == null) {
            connectwifi_icon = findViewById(R.id.connectwifi_icon);
            connectwifi_icon_1 = findViewById(R.id.connectwifi_icon_1);
            connectwifi_name_tv = findViewById(R.id.connectwifi_name_tv);
            connectwifi_status_tv = findViewById(R.id.connectwifi_status_tv);
            connectwifi_tip_1 = findViewById(R.id.connectwifi_tip_1);
            connectwifi_tip_2 = findViewById(R.id.connectwifi_tip_2);
        }

        // The null check keeps the bind URL lookup from failing when no device is stored for the
        // saved device id.
        GlideShowImgUtil.showDefaultImg(this, R.mipmap.wifi_ble_connect_device_2,mDevice == null ?"" : mDevice.getBindUrl(), connectwifi_icon_1);
        connectwifi_icon.setVisibility(View.VISIBLE);
        // The icon's drawable must be an AnimationDrawable, or the cast in startAnimation throws.
        startAnimation(connectwifi_icon);
        hideConnectFailView();
        hideConnectSuccessView();
        connectwifi_status_tv.setTextColor(getResources().getColor(R.color.blue));
        connectwifi_tip_1.setText(getResources().getString(R.string.body_fat_wifi_connect_tip_1));
        connectwifi_tip_2.setText(getResources().getString(R.string.body_fat_wifi_connect_tip_4));
        connectwifi_status_tv.setText(getResources().getString(R.string.body_fat_wifi_connecting));
        connectwifi_name_tv.setText(getString(R.string.body_fat_scale_blewifi_currently_configured_txt, wifiName));


    }

    /**
     * Stops the spinner animation and hides the connecting icon and the network name line.
     */
    private void hideConnectingView() {
        if (connectwifi_icon != null) {
            stopAnimation(connectwifi_icon);
            connectwifi_icon.setVisibility(View.INVISIBLE);
            // The name line is hidden here, but the add methods show it again after calling this.
            connectwifi_name_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the success view on first use and hides the other two states before showing
     * success.
     */
    private void addConnectSuccessView() {

        if (connectwifi_success == null) {
            connectwifi_success = findViewById(R.id.connectwifi_success);

        }
        hideConnectingView();
        hideConnectFailView();
        // This must come after hideConnectingView, which hides connectwifi_name_tv, so the name
        // line shows again.
        connectwifi_success.setVisibility(View.VISIBLE);
        connectwifi_name_tv.setVisibility(View.VISIBLE);
        connectwifi_status_tv.setTextColor(getResources().getColor(R.color.blue));
        connectwifi_tip_1.setText(getResources().getString(R.string.body_fat_wifi_connect_tip_1));
        connectwifi_tip_2.setText(getResources().getString(R.string.body_fat_wifi_connect_tip_4));
        connectwifi_status_tv.setText(getResources().getString(R.string.body_fat_scale_blewifi_wifi_configure_succeeded_tips));
        connectwifi_name_tv.setText(getString(R.string.body_fat_scale_blewifi_currently_configured_txt, wifiName));
    }

    private void hideConnectSuccessView() {
        if (connectwifi_success != null) {
            connectwifi_name_tv.setVisibility(View.GONE);
            connectwifi_success.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the failure views and wires their buttons on first use, then hides the other states
     * and fills in the failure texts.
     */
    private void addConnectFailView() {

        if (connectwifi_icon_fail == null) {
            fail_title = findViewById(R.id.fail_title);
            connectwifi_icon_fail = findViewById(R.id.connectwifi_icon_fail);
            connectwifi_cancel = findViewById(R.id.connectwifi_cancel);
            connectwifi_try_again = findViewById(R.id.connectwifi_try_again);
            connectwifi_tip_3 = findViewById(R.id.connectwifi_tip_3);
            connectwifi_tip_4 = findViewById(R.id.connectwifi_tip_4);
            // The two extra tips are made visible only on this first lookup; hideConnectFailView
            // later sets them to GONE.
            connectwifi_tip_3.setVisibility(View.VISIBLE);
            connectwifi_tip_4.setVisibility(View.VISIBLE);

            connectwifi_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel records the choice in the global flag and returns result 215. Try
                    // again just closes the screen without setting a result.
                    WifiConfig.ISCANCEL = true;
                    setResult(215);
                    finish();
                }
            });
            connectwifi_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Both other states are hidden first, which also hides the network name line.
        hideConnectSuccessView();
        hideConnectingView();
        fail_title.setVisibility(View.VISIBLE);
        connectwifi_try_again.setVisibility(View.VISIBLE);
        connectwifi_cancel.setVisibility(View.VISIBLE);
        connectwifi_icon_fail.setVisibility(View.VISIBLE);
        connectwifi_status_tv.setTextColor(getResources().getColor(R.color.red));
        connectwifi_status_tv.setText(getResources().getString(R.string.body_fat_wifi_connect_fail));
        connectwifi_tip_1.setText(getResources().getString(R.string.body_fat_wifi_connect_defeated_tip_1));
        connectwifi_tip_2.setText(getResources().getString(R.string.body_fat_wifi_connect_defeated_tip_2));
        connectwifi_tip_3.setText(getResources().getString(R.string.body_fat_wifi_connect_defeated_tip_3));
        connectwifi_tip_4.setText(getResources().getString(R.string.body_fat_wifi_connect_defeated_tip_4));

    }

    private void hideConnectFailView() {
        if (connectwifi_icon_fail != null) {
            fail_title.setVisibility(View.GONE);
            connectwifi_icon_fail.setVisibility(View.GONE);
            connectwifi_cancel.setVisibility(View.GONE);
            connectwifi_try_again.setVisibility(View.GONE);
            connectwifi_tip_3.setVisibility(View.GONE);
            connectwifi_tip_4.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the frame animation on the image's drawable, which must be an AnimationDrawable.
     */
    private void startAnimation(ImageView img) {
        ((AnimationDrawable) img.getDrawable()).start();

    }

    /**
     * Stops the frame animation; same cast rule as startAnimation.
     */
    private void stopAnimation(ImageView img) {
        ((AnimationDrawable) img.getDrawable()).stop();
    }

    /**
     * 发送wifi的mac 地址到秤
     */
    private void sendWifiMac() {
        // An empty MAC moves the failure deadline from 40 s up to 3 s. The MAC command is still
        // sent afterwards.
        if (wifiMac.isEmpty()) {
            mHandler.removeMessages(CONNECTWIFIFAIL);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 3000);
        }
        if (bodyfatbleUtils != null) {
            // Arms the step timer before the command goes out. Each reply in
            // onSetWifiNameOrPawOrConnectCallback rearms or clears it.
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 1000 * 5);
            bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifimac(wifiMac));
        }
    }

    /**
     * 发送wifi 密码
     */
    private void sendWifiPwd() {
        // An empty password is still sent, as page 0 with an empty payload, so the scale gets a
        // password reply to act on.
        if (wifiPassword.isEmpty()) {
            byte[] sendEmptyData = new byte[0];
            bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifiPwd(0, sendEmptyData));
        } else {
            int pageNumber = 0;
            int len = 0;
            byte[] pwd = BleStrUtils.stringToBytes(wifiPassword);
            if (pwd == null) {
                return;
            }
            // Passwords up to 13 bytes go in one page-0 packet. Longer ones are split into 14-byte
            // chunks: every chunk except the last is marked page 1, and the last, of 1 to 14
            // bytes, is marked page 0.
            if (pwd.length < 14) {
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifiPwd(pageNumber, pwd));
            } else {
                boolean end = false;
                byte[] sub = pwd;
                while (!end) {
                    if (sub.length > 14) {
                        byte[] sendData = new byte[14];
                        pageNumber = 1;
                        System.arraycopy(pwd, len, sendData, 0, sendData.length);
                        len += sendData.length;
                        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifiPwd(pageNumber, sendData));
                        // sub is only used for its length, which is the number of bytes not yet
                        // sent. For 30 bytes: send bytes 0–13 (len 14, 16 left), send bytes 14–27
                        // (len 28, 2 left), then the final 2 bytes as page 0. Exactly 14 bytes go
                        // out as one page-0 chunk.
                        sub = Arrays.copyOf(pwd, pwd.length - len);
                    } else {
                        byte[] sendData = new byte[pwd.length - len];
                        pageNumber = 0;
                        System.arraycopy(pwd, len, sendData, 0, sendData.length);
                        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifiPwd(pageNumber, sendData));

                        end = true;
                    }
                }
            }
        }
    }

    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int type, int status) {
        // After a reply of type 132, a status of 0 sends the password and sets wifiMacSet. The
        // step timer is rearmed for 3 s either way.
        if (type == 132) {
            mHandler.removeMessages(CONNECTWIFI);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 3000);
            if (status == 0) {
                sendWifiPwd();
                wifiMacSet = true;
            }
        } else if (type == 134) {
            mHandler.removeMessages(CONNECTWIFI);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 2000);
            if (status == 0 && wifiMacSet) {
                if (bodyfatbleUtils != null) {
                    bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().connectWifi());
                }

            }
        } else if (type == 136) {
            mHandler.removeMessages(CONNECTWIFI);
            if (status != 0) {
                mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 2000);
            }

        }
    }

    @Override
    public void getSN(long sn) {
        // A nonzero serial number means success when there is no stored device or it already has
        // this id. Otherwise the new id is saved and bound on the server before success is shown.
        if (sn != 0) {
            if (mDevice == null || mDevice.getDeviceId() == sn) {
                mHandler.sendEmptyMessage(CONNECTSUCCESS);
            } else {
                //更新设备
                mDevice.setDeviceId(sn);
                bindDeviceId();

            }
        } else {
            // Zero serial numbers are retried after 1 s, 2 s and 3 s. After the third retry
            // nothing more is sent and the 40-second deadline decides.
            checkFail++;
            if (checkFail <= 3) {
                mHandler.sendEmptyMessageDelayed(CHECKUP, 1000 * checkFail);
            }
        }
    }

    @Override
    public void finish() {
        // Clears the open-screen flag on every exit path, because the success, cancel and
        // try-again paths all call finish.
        super.finish();
        WifiConfig.ISCONFIGWIFIVIEW = false;
    }

    @Override
    protected void initfragment() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch carrying extra 12 takes the current BLE singleton again and points both
        // listeners at this screen. Setup is not restarted.
        int notifyotheractivity = intent.getIntExtra("notifyotheractivity", 0);
        if (notifyotheractivity == 12 && BodyfatbleUtils.getInstance() != null) {
            bodyfatbleUtils = BodyfatbleUtils.getInstance();
            bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(this);
            bodyfatbleUtils.getmBleDevice().setOnWifiInfoListener(this);


        }

    }

    /**
     * 上传设备ID并保存
     */
    private void bindDeviceId() {
        // Uploads the device with its changed id. On success the local database and the saved
        // device id are updated before CONNECTSUCCESS is sent. On failure the pending deadline is
        // replaced by an immediate failure.
        HttpUtil.getHttpUtil().updataDevices(mDevice, SP.getInstance().getAppUserId(), false, new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                DBHelper.getInstance().addDevice(mDevice);
                SPbodyfat.getInstance().setDeviceId(mDevice.getDeviceId());
                mHandler.sendEmptyMessage(CONNECTSUCCESS);
            }

            @Override
            public void onFailed() {
                mHandler.removeMessages(CONNECTWIFIFAIL);
                mHandler.sendEmptyMessage(CONNECTWIFIFAIL);
            }
        });
    }
}
