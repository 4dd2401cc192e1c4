/*
 * Drives the home screen of a Bluetooth thermometer: it loads the device and family member named
 * by the launching intent, scans for and connects to that device's MAC address, and turns each
 * reading into a saved record that redraws the chart and dial. Control moves through handler
 * messages in a fixed order: the base class reports the service via onServiceSuccess,
 * BIND_SERVER_OK registers the callbacks and posts SCAN_BLE, a matching scan result triggers
 * connectBle, onServicesDiscovered posts CONNECT_OK, and only then is a TempDevice created to
 * deliver temp and tempNow readings. Readings get the temperature compensation added, are stored
 * through ThermometerUtil, and are checked against the alert thresholds. mUnit, mCompensation,
 * mRecords and mConnectStatus are shared across the handler, the Bluetooth callbacks and the
 * settings result.
 */
package com.eldanex.modulethermometer.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.ThermometerBleAppBaseActivity;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.ble.TempDevice;
import com.eldanex.modulethermometer.http.TempUploadDownloadRecord;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerBoardView;
import com.eldanex.modulethermometer.view.ThermometerDialog;
import com.eldanex.modulethermometer.view.ThermometerRecordView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ThermometerHomeActivity extends ThermometerBleAppBaseActivity implements View.OnClickListener, OnBleVersionListener, OnScanFilterListener, OnCallbackBle, TempDevice.onNotifyData, ThermometerBoardView.OnButtonClickListener {

    /**
     * Request code sent with ACTION_REQUEST_ENABLE from bleClose; a RESULT_OK reply restarts
     * scanning in onActivityResult.
     */
    private final int REQUEST_ENABLE_BT = 100;
    /** 绑定后台服务成功 */
    private static final int BIND_SERVER_OK = 2;
    /** 绑定后台服务失败 */
    private static final int BIND_SERVER_ERR = 3;
    /** 开始扫描设备 */
    private static final int SCAN_BLE = 4;
    /** 连接成功 */
    private static final int CONNECT_OK = 5;
    /**
     * Posted 5 s after CONNECT_OK to hide the status text again.
     */
    private static final int BLE_CONNECT_OK_STATUS = 6;
    /**
     * Posted from onDisConnected; resets the connected flag and the monitored-minutes counter.
     */
    private static final int DISCONNECT_OK = 7;
    /**
     * Re-posts itself every 60 s while connected, so each delivery adds one minute to the
     * monitored time.
     */
    private static final int CONNECT_TIME = 8;


    /**
     * Request code for the settings screen; its result may carry a new "unit" and may switch
     * compensation on.
     */
    public static final int REQUEST_SETTING = 101;


    private ThermometerBoardView mBoard;
    private AnimationTextView mTvState;
    private DrawerLayout mDrFamily;
    private LinearLayoutCompat mLayoutFamily;
    private ConstraintLayout mConsNoRecord, mConsHasRecord, mConsClick;
    private UnitSwitchView mUnitSwitchTime;
    private ThermometerRecordView mRecordView;
    /**
     * Reloaded from ThermometerUtil on every refresh; element 0 is the record drawn in the chart
     * and dial.
     */
    private ArrayList<ThermometerMyRecord> mRecords;

    /**
     * mDeviceId comes from the "device_id" extra, with -1 when it is absent; an mSubUserId of -1
     * means no family member is stored yet.
     */
    private long mDeviceId, mSubUserId;
    private Device mDevice;
    private User mUser;
    private MenuUtils mMenuUtils;
    /**
     * 记录的开始时间
     */
    private long mCreateTime = 0;

    /**
     * MAC of the stored device; onScanning connects only to an advertisement with exactly this
     * address.
     */
    private String mMac;
    /**
     * 温度稳定提示音
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Counts completed plays of the tone, so one stable reading plays it three times at most.
     */
    private int mMediaPlayCount = 0;
    /**
     * 连接状态，连接成功改为true
     */
    private boolean mConnectStatus = false;
    /**
     * Null until CONNECT_OK finds the connected device, and set back to null when the user stops
     * monitoring; onButtonClick uses null to choose between scanning and the stop dialog.
     */
    private TempDevice mTempDevice;

    /**
     * Scan length in milliseconds handed to startScanBle.
     */
    private int timeOut = 30 * 1000;
    /**
     * mUnit 0 is the Celsius case: compensated and requestAdd use Celsius values as they are for 0
     * and convert them for any other unit. mTimeMin starts at -1 so the first CONNECT_TIME tick
     * shows 0.
     */
    private int mUnit = 0, mTimeMin = -1;
    /**
     * Thresholds are held in Celsius; the defaults are replaced from SPThermometer in initData and
     * again after settings return.
     */
    private float minAlertTemp = 34, maxAlertTemp = 39.5f;
    /**
     * 温度补偿(℃)：加到之后每次读数上
     */
    private float mCompensation = 0;
    /**
     * Shows the number of minutes the current connection has been monitored.
     */
    private TextView tv_monitored;

    /**
     * Runs the connection state machine; each case reacts to one message posted to mHandler by the
     * callbacks below.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SERVER_OK:
                mHandler.removeMessages(BIND_SERVER_OK);
                // Scanning is still posted when the service is null, but scan and connection
                // callbacks only arrive once the service has them registered.
                if (mBluetoothService != null) {
                    mBluetoothService.setOnCallback(this);
                    mBluetoothService.setOnScanFilterListener(this);
                }
                mHandler.sendEmptyMessage(SCAN_BLE);
                break;

            case BIND_SERVER_ERR:
                L.iw(TAG, "绑定服务失败");
                break;

            case SCAN_BLE:
                mTvState.setVisibility(View.VISIBLE);
                // Results come back through onStartScan, onScanning and onScanTimeOut.
                startScanBle(timeOut);
                break;

            case CONNECT_OK:
                // If no BleDevice is found for mMac, mTempDevice stays null, no readings arrive
                // and the dial button starts a new scan.
                BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
                if (bleDevice != null) {
                    mTempDevice = TempDevice.getInstance(bleDevice);
                    mTempDevice.setOnNotifyData(this);
                    mTempDevice.setOnBleVersionListener(this);
                    // The reply arrives in onBmVersion, which stores the version on the device
                    // record.
                    mTempDevice.getDeviceVersion();
                    mTempDevice.setUnit(mUnit);
                    //连接成功5秒后隐藏状态提示
                    mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                    mHandler.sendEmptyMessageDelayed(BLE_CONNECT_OK_STATUS, 5 * 1000);
                    mBoard.setIsScaning(true);
                    // Starts the minute counter: the first tick moves mTimeMin from -1 to 0, and
                    // later ticks follow every 60 s.
                    mHandler.sendEmptyMessage(CONNECT_TIME);
                } else {
                    L.i(TAG, "连接成功:BleDevice==null");
                }
                break;
            case CONNECT_TIME:
                mTimeMin += 1;
                tv_monitored.setText(mTimeMin + "分钟");
                // Clearing pending ticks before posting keeps at most one tick in the queue.
                mHandler.removeMessages(CONNECT_TIME);
                mHandler.sendEmptyMessageDelayed(CONNECT_TIME, 60 * 1000);
                break;
            case BLE_CONNECT_OK_STATUS:
                mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                mTvState.setVisibility(View.INVISIBLE);
                break;

            // mTempDevice is kept here; a later dial-button press therefore opens the stop dialog
            // rather than scanning.
            case DISCONNECT_OK:
                mTvState.setText(R.string.thermometer_disconnect_tips_title);
                mTvState.stopAnim();
                mBoard.setIsScaning(false);

                mConnectStatus = false;
                mHandler.removeMessages(CONNECT_TIME);
                // Back to -1, so the next connection starts counting from 0 again.
                mTimeMin = -1;
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thermometer_home;
    }

    @Override
    protected void initListener() {
        mTvState.setOnClickListener(this);
        mLayoutFamily.setOnClickListener(this);
        mConsClick.setOnClickListener(this);
        mConsNoRecord.setOnClickListener(this);
        mBoard.setOnButtonClickListener(this);
    }

    /**
     * Finishes at once when the intent has no device id or the database has no such device;
     * nothing after that needs a null device.
     */
    @Override
    protected void initData() {
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (null == mDevice || mDeviceId == -1) {
            finish();
            return;
        }

        // Fills a missing unit in memory only with the current mUnit (still 0 here); refresh later
        // stores a default.
        if (null == mDevice.getUnit1()) {
            mDevice.setUnit1(mUnit);
        }

        SPThermometer.getInstance().setDeviceId(mDeviceId);
        L.i(TAG, "连接的设备id:" + mDeviceId);
        minAlertTemp = SPThermometer.getInstance().getAlertLow();
        maxAlertTemp = SPThermometer.getInstance().getAlertHigh();

        mSubUserId = SPThermometer.getInstance().getSubUserId();
        mMac = mDevice.getMac();

        // When there is no stored member, or the stored one no longer exists, the youngest family
        // member is chosen instead.
        if (mSubUserId == -1) {
            requestMinAgeUser();
        } else {
            mUser = DBHelper.getInstance().findUserId(mSubUserId);
            if (null == mUser) {
                requestMinAgeUser();
            }
        }

        // Tone played when a reading is stable; released in onDestroy.
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.keep);
        // Compensation is switched off each time this screen is set up, so it only applies after
        // the settings screen turns it on again.
        SPThermometer.getInstance().setHasCompensation(false);
        mTvState.setSelected(true);

        mRecords = new ArrayList<>();

        mMenuUtils = new MenuUtils(mContext);
        // A null user means "add member": that screen is opened with request code 3, which
        // onActivityResult answers by reloading the menu. Otherwise the chosen member is saved on
        // the device and in SPThermometer, mCreateTime is reset, records are reloaded and the
        // drawer closes.
        mMenuUtils.init(false, mSubUserId, (position, user) -> {
            if (null == user) {
                AppStart.addFamilyPeople(this, 3);
                return;
            }
            mUser = user;
            if (null != mDevice) {
                mDevice.setSubUserId(mUser.getSubUserId());
                DBHelper.getInstance().updateDevice(mDevice);
            }
            mSubUserId = mUser.getSubUserId();
            SPThermometer.getInstance().setSubUserId(mSubUserId);
            mCreateTime = 0;
            refresh();
            mDrFamily.closeDrawer(Gravity.START);
        }, this);

        // When the server download succeeds, the screen reloads on the UI thread and broadcasts
        // REFRESH_DEVICE_DATA so other screens can reload too; failures are ignored.
        TempUploadDownloadRecord.getInstance().downloadRecord(new OnMainDownloadListener() {
            @Override
            public void onSuccess(int size) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //服务器数据下载完成,刷新数据
                        refresh();
                        LocalBroadcastManager.getInstance(ThermometerHomeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    }
                });
            }

            @Override
            public void onFailed(int error) {

            }
        });

        mBoard.setOnButtonClickListener(() -> {

        });

        mUnitSwitchTime.setDrawLine(true);
        mUnitSwitchTime.setDrawRound(true);
        mUnitSwitchTime.setColorBgSelect(mContext.getResources().getColor(R.color.colorFont3));
        mUnitSwitchTime.setColorBgUnSelect(mContext.getResources().getColor(R.color.colorWhite));

        mUnitSwitchTime.setColorTextSelect(mContext.getResources().getColor(R.color.colorWhite));

        mUnitSwitchTime.setColorTextUnSelect(mContext.getResources().getColor(R.color.colorFont3));
        // Each pair is a range index and its label; the switch below maps index 0 to 4 to
        // x-intervals of 30, 600, 900, 5400 and 10800 before redrawing the chart.
        ArrayList<Pair<Integer, String>> times = new ArrayList<>();
        times.add(new Pair<>(0, "2m"));
        times.add(new Pair<>(1, "30m"));
        times.add(new Pair<>(2, "1h"));
        times.add(new Pair<>(3, "6h"));
        times.add(new Pair<>(4, "12h"));
        mUnitSwitchTime.setUnits(times);
        mUnitSwitchTime.setOnSwitchListener((position, unit) -> {
            switch (unit) {
                case 0:
                    mRecordView.setXInterval(30);
                    break;

                case 1:
                    mRecordView.setXInterval(60 * 10);
                    break;

                case 2:
                    mRecordView.setXInterval(60 * 15);
                    break;

                case 3:
                    mRecordView.setXInterval(60 * 90);
                    break;

                case 4:
                    mRecordView.setXInterval(60 * 180);
                    break;
            }
            mRecordView.refresh();
        });

        mRecordView.setOnClickListener(() -> {

        });

        // Starts in the "no data" state; refresh swaps this once records exist.
        mBoard.setDrawNoData(true);
        mConsNoRecord.setVisibility(View.VISIBLE);
        mConsHasRecord.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        mTvState = findViewById(R.id.tv_state);
        mDrFamily = findViewById(R.id.drawer_layout);
        mLayoutFamily = findViewById(R.id.layout_family);
        mBoard = findViewById(R.id.thermometer_board_view);
        mConsNoRecord = findViewById(R.id.constraint_no_record);
        mConsHasRecord = findViewById(R.id.constraint_has_record);
        mConsClick = findViewById(R.id.constraint_click);
        mUnitSwitchTime = findViewById(R.id.unit_switch_time);
        mRecordView = findViewById(R.id.thermometer_record_view);
        tv_monitored = findViewById(R.id.tv_monitored);
    }

    private void onLayoutFamilyClick() {
        if (mDrFamily.isDrawerOpen(Gravity.START)) {
            mDrFamily.closeDrawer(Gravity.START);
        } else {
            mDrFamily.openDrawer(Gravity.START);
        }
    }

    /**
     * Picks the family member with the latest birthday. Example: birthdays 1980-05-01 and
     * 2015-03-10 give 2015-03-10, whose epoch time is larger. It expects at least one user,
     * because element 0 is the starting candidate; a birthday that fails to parse is logged and
     * that comparison skipped.
     */
    private void requestMinAgeUser() {
        List<User> userList = DBHelper.getInstance().findUser();
        ArrayList<User> users = new ArrayList<>();
        if (null != userList) {
            users.addAll(userList);
        }
        User minUser = users.get(0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (User user : users) {
            try {
                long birthday = simpleDateFormat.parse(user.getBirthday()).getTime();
                long minUserBirthday = simpleDateFormat.parse(minUser.getBirthday()).getTime();
                // A larger epoch time means a later birth, so the younger user wins.
                if (birthday > minUserBirthday) {
                    minUser = user;
                }
            } catch (Exception e) {
                L.e(e.toString());
            }
        }
        mUser = minUser;
        mSubUserId = mUser.getSubUserId();
        SPThermometer.getInstance().setSubUserId(mSubUserId);
    }

    /**
     * Types 1 to 4 are not found, stop monitoring, low alert and high alert; any other type shows
     * nothing. The listener is registered on ThermometerDialog before the dialog is shown, and in
     * each listener choices 0 and 2 only dismiss.
     */
    private void showAlertDialog(int type) {
        String title = "", content = "", btLeftText = "", btRightText = null;
        switch (type) {
            case 1:
                title = getString(R.string.thermometer_failed_to_find_thermometer_title);
                content = getString(R.string.thermometer_failed_to_find_thermometer_tips);
                btLeftText = getString(R.string.thermometer_re_scan_bt);
                btRightText = getString(R.string.thermometer_exit_bt);
                ThermometerDialog.setOnAlertListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                        case 2:
                            L.i("Tag2", "重新扫描或不选择");
                            dialog.dismiss();
                            break;

                        case 1:
                            L.i("Tag2", "退出插件");
                            finish();
                            break;
                    }
                });
                break;

            case 2:
                title = getString(R.string.thermometer_disconnect_bt);
                content = getString(R.string.thermometer_disconnect_tips);
                btLeftText = getString(R.string.thermometer_cancel_bt);
                btRightText = getString(R.string.thermometer_stop_bt);
                ThermometerDialog.setOnAlertListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                        case 2:
                            L.i("Tag2", "取消或不选择");
                            dialog.dismiss();
                            break;

                        case 1:
                            L.i("Tag2", "结束监控");
                            // Stopping disconnects and clears mTempDevice so the next dial press
                            // scans again; the broadcast lets other screens reload device data.
                            if (null != mTempDevice) {
                                mTempDevice.disconnect();
                                mTempDevice = null;
                                dialog.dismiss();
                            }
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            break;
                    }
                });
                break;

            case 3:
                title = getString(R.string.thermometer_low_temperature_alert_title);
                btLeftText = getString(R.string.thermometer_got_bt);
                // The text has two "**" markers: the first becomes the member's nickname, the
                // second the threshold in the current unit with one decimal. Example: min 34 with
                // mUnit 0 gives "34.0" followed by the unit string.
                String customContent = getString(R.string.thermometer_low_temperature_alert_txt).replaceFirst("\\*\\*", mUser.getNickname());
                if (mUnit == 0) {
                    content = customContent.replaceFirst("\\*\\*", ThermometerUtil.getPreFloat(minAlertTemp, 1) + ThermometerUtil.getUnitString(mUnit));
                } else {
                    content = customContent.replaceFirst("\\*\\*", ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(minAlertTemp), 1) + ThermometerUtil.getUnitString(mUnit));
                }
                ThermometerDialog.setOnAlertListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                        case 2:
                            L.i("Tag2", "知道了");
                            dialog.dismiss();
                            break;
                    }
                });
                break;

            case 4:
                title = getString(R.string.thermometer_heigh_temperature_alert_title);
                btLeftText = getString(R.string.thermometer_got_bt);
                String customContent1 = getString(R.string.thermometer_heigh_temperature_alert_txt).replaceFirst("\\*\\*", mUser.getNickname());
                if (mUnit == 0) {
                    content = customContent1.replaceFirst("\\*\\*", ThermometerUtil.getPreFloat(maxAlertTemp, 1) + ThermometerUtil.getUnitString(mUnit));
                } else {
                    content = customContent1.replaceFirst("\\*\\*", ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(maxAlertTemp), 1) + ThermometerUtil.getUnitString(mUnit));
                }
                ThermometerDialog.setOnAlertListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                        case 2:
                            L.i("Tag2", "知道了");
                            dialog.dismiss();
                            break;
                    }
                });
                break;

            default:
                return;
        }
        // btRightText stays null for the two alert types, which set only a left button text.
        ThermometerDialog.showAlertDialog(mContext, title, content, btLeftText, btRightText);
    }

    /**
     * Tapping the status text rescans only while disconnected; removing queued SCAN_BLE first
     * avoids a second scan being queued. Tapping the record areas opens the history only when
     * records exist and nothing is connected; an empty list is reloaded once and checked again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_state) {
            if (!mConnectStatus) {
                mHandler.removeMessages(SCAN_BLE);
                mHandler.sendEmptyMessage(SCAN_BLE);
            }
        } else if (id == R.id.layout_family) {
            onLayoutFamilyClick();
        } else if (id == R.id.constraint_click || id == R.id.constraint_no_record) {
            if (null != mRecords && mRecords.size() > 0 && !mConnectStatus) {
                Intent intent = new Intent(mContext, ThermometerRecordActivity.class);
                startActivity(intent);
            } else if (null == mRecords || mRecords.size() == 0) {
                ThermometerUtil.requestRecords(mRecords);
                if (null != mRecords && mRecords.size() > 0 && !mConnectStatus) {
                    Intent intent = new Intent(mContext, ThermometerRecordActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens settings for this device; the result is handled under REQUEST_SETTING.
     */
    @Override
    protected void onClickRight() {
        Intent intent = new Intent(mContext, ThermometerSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * Without a device object the dial starts a scan; with one it asks whether to stop monitoring.
     */
    @Override
    public void onButtonClick() {
        if (null == mTempDevice) {
            mHandler.sendEmptyMessage(SCAN_BLE);
        } else {
            showAlertDialog(2);
        }
    }

    /**
     * 读数加上温度补偿(华氏时换算)
     */
    private float compensated(float temp, int unit) {
        return temp + (unit == 0 ? mCompensation : mCompensation * 1.8f);
    }

    /**
     * Registers the completion listener before saving, so every saved reading triggers a reload.
     * When saveAlert is set, the reading is compared in its own unit, with Celsius thresholds
     * converted for non-zero units: below the low limit shows type 3, otherwise above the high
     * limit shows type 4. Example: 33.8 in Celsius with the default low of 34 shows the low alert.
     */
    public void requestAdd(long start, long end, float temp, int unit, int decimals, boolean saveAlert) {
        ThermometerUtil.setOnAddListener(() -> {
            refresh();
            if (unit == 0) {
                if (saveAlert) {
                    if (minAlertTemp > temp) {
                        showAlertDialog(3);
                    } else if (maxAlertTemp < temp) {
                        showAlertDialog(4);
                    }
                }
            } else {
                if (saveAlert) {
                    if (ThermometerUtil.getFByC(minAlertTemp) > temp) {
                        showAlertDialog(3);
                    } else if (ThermometerUtil.getFByC(maxAlertTemp) < temp) {
                        showAlertDialog(4);
                    }
                }
            }
        });
        ThermometerUtil.requestAdd(start, end, temp, unit, decimals);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, including the compensation.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 3) {
            L.i(TAG, "刷新家人");
            mMenuUtils.refreshData();
            refresh();
        } else if (requestCode == REQUEST_ENABLE_BT) {
            L.i(TAG, "蓝牙打开成功");
            mHandler.sendEmptyMessage(SCAN_BLE);
        } else if (requestCode == REQUEST_SETTING) {
            // Without data the unit is kept; the thresholds and the records are reloaded anyway.
            if (null != data) {
                mUnit = data.getIntExtra("unit", 0);
                L.i(TAG, "设置界面返回:" + mUnit);
            }
            minAlertTemp = SPThermometer.getInstance().getAlertLow();
            maxAlertTemp = SPThermometer.getInstance().getAlertHigh();
            refresh();
            // 打开温度补偿时，把最新一次读数(已含之前的补偿)校准到补偿温度，之后的读数加上同样的差值；没有读数时不补偿
            if (SPThermometer.getInstance().getHasCompensation() && mRecords.size() > 0) {
                ThermometerMyRecord record = mRecords.get(0);
                int last = record.getTemps().size() - 1;
                float temp = record.getTemps().get(last);
                // The offset moves by the target minus the last reading in Celsius. Example:
                // offset 0, last reading 36.2, target 36.8 gives 0.6; a later setting of 36.5
                // against the stored 36.8 gives 0.6 + (36.5 − 36.8) = 0.3. It relies on refresh
                // having just reloaded mRecords.
                mCompensation += SPThermometer.getInstance().getCompensation() - (record.getUnits().get(last) == 0 ? temp : ThermometerUtil.getCByF(temp));
            } else {
                mCompensation = 0;
            }
        }
    }


    /**
     * Both service callbacks only post a message, so their work runs in uiHandlerMessage.
     */
    @Override
    public void onServiceSuccess() {
        mHandler.sendEmptyMessage(BIND_SERVER_OK);
    }

    @Override
    public void onServiceErr() {
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }

    /**
     * Scanning animates the status text until a connection or timeout stops it.
     */
    @Override
    public void onStartScan() {
        mTvState.setText(R.string.thermometer_getting_data_tips);
        mTvState.startAnim();
    }

    /**
     * An empty mMac never connects; only an exact address match starts a connection.
     */
    @Override
    public void onScanning(BleValueBean model) {
        if (!TextUtils.isEmpty(mMac)) {
            if (mMac.equals(model.getMac())) {
                connectBle(model.getMac());
            }
        }
    }

    /**
     * Shows the disconnected text only if no connection came up while scanning.
     */
    @Override
    public void onScanTimeOut() {
        L.i(TAG, "搜索完成");
        if (!mConnectStatus) {
            mConnectStatus = false;
            mTvState.setText(R.string.thermometer_disconnect_tips_title);
            mTvState.stopAnim();
        }
    }

    /**
     * Bluetooth is off: the confirm button asks the system to enable it, and success restarts
     * scanning through REQUEST_ENABLE_BT.
     */
    @Override
    public void bleClose() {
        mTvState.setText(mContext.getResources().getString(R.string.bluetooth_off_tips));
        mTvState.stopAnim();
        L.iw(TAG, "蓝牙未开启");
        HintDataDialog hintDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt), true,mContext.getString(R.string.cancel_bt), mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
            @Override
            public void tvSucceedListener(View view) {
                //点击了确定
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }

            @Override
            public void tvCancelListener(View view) {

            }
        }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.public_white));
        hintDialog.setBottom(true);
        hintDialog.show();

    }

    @Override
    public void getErr(byte errCid) {

    }

    @Override
    public void onConnecting(String mac) {
        mTvState.setText(R.string.thermometer_getting_data_tips);
        mTvState.stopAnim();
        L.i(TAG, "连接中");
    }

    /**
     * Posts DISCONNECT_OK so the reset happens in uiHandlerMessage.
     */
    @Override
    public void onDisConnected(String mac, int ErrCode) {
        L.i(TAG, "连接断开");
        mHandler.sendEmptyMessage(DISCONNECT_OK);
    }

    /**
     * The flag is set before CONNECT_OK runs, so a tap on the status text no longer rescans from
     * here on.
     */
    @Override
    public void onServicesDiscovered(String mac) {
        mTvState.setText(R.string.thermometer_connected_tips);
        mTvState.stopAnim();
        mConnectStatus = true;
        mHandler.sendEmptyMessage(CONNECT_OK);
        L.i(TAG, "连接成功,发现服务");
    }

    /**
     * Passes only advertisements whose CID equals TempDevice.CID.
     */
    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        return TempDevice.CID == bleValueBean.getCid();
    }

    /**
     * Stable reading: plays the tone, stores it and checks alerts. The play counter resets only
     * when the tone is idle, and the completion listener replays it while the count is below 3,
     * giving three plays. A unit reported by the device is written to the device record.
     * mCreateTime, which this class only ever sets to 0, is passed as the start time.
     */
    @Override
    public void temp(int intPart, int decimals, byte unit) {
        mTvState.setText(R.string.thermometer_temperature_stable_tips);
        mTvState.setVisibility(View.VISIBLE);
        mTvState.stopAnim();
        if (null != mMediaPlayer && !mMediaPlayer.isPlaying()) {
            mMediaPlayCount = 0;
            mMediaPlayer.setOnCompletionListener(mp -> {
                mMediaPlayCount++;
                if (mMediaPlayCount < 3) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.start();

        }
        // Joins the integer and decimal parts into a string, which is parsed as a float before
        // compensation is added.
        String temp = BleDensityUtil.getInstance().holdDecimals(intPart, decimals);

        if (mUnit != unit) {
            mUnit = unit;
            mDevice.setUnit1(mUnit);
            DBHelper.getInstance().updateDevice(mDevice);
        }


        requestAdd(mCreateTime, System.currentTimeMillis(), compensated(Float.valueOf(temp), unit), unit, decimals, true);
    }


    /**
     * Live reading: stored like a stable one, but with no tone and no alert check.
     */
    @Override
    public void tempNow(int intPart, int decimals, byte unit) {
        String temp = BleDensityUtil.getInstance().holdDecimals(intPart, decimals);

        if (mUnit != unit) {
            mUnit = unit;
            mDevice.setUnit1(mUnit);
            DBHelper.getInstance().updateDevice(mDevice);
        }


        requestAdd(mCreateTime, System.currentTimeMillis(), compensated(Float.valueOf(temp), unit), unit, decimals, false);
    }


    /**
     * Stores the version asked for in CONNECT_OK on the device record.
     */
    @Override
    public void onBmVersion(String version) {
        if (null != mDevice) {
            mDevice.setVersion(version);
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    @Override
    public void unbindServices() {

    }

    /**
     * Puts the settings icon on the right toolbar item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.img_public_right);
        if (null != menuItem) {
            menuItem.setIcon(R.drawable.inner_page_setting);
        }
        return true;
    }

    /**
     * Releases the tone player; later reads of mMediaPlayer see null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Reloads the device unit (storing 0 when none is set) and the records, then draws element 0.
     * The dial shows that record's last temperature and unit, using the times list for the index,
     * so temps, times and units must have equal lengths.
     */
    private void refresh() {
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (null != mDevice) {
            if (null == mDevice.getUnit1()) {
                mUnit = 0;
                mDevice.setUnit1(mUnit);
                DBHelper.getInstance().updateDevice(mDevice);
            } else {
                mUnit = mDevice.getUnit1();
            }
        }
        mRecords.clear();
        ThermometerUtil.requestRecords(mRecords);
        if (mRecords.size() > 0) {
            mRecordView.setRecord(mRecords.get(0));
            mRecordView.setUnit(mUnit);
            mRecordView.setAlertLow(minAlertTemp);
            mRecordView.setAlertHigh(maxAlertTemp);
            mRecordView.refresh();
            mBoard.setTemp(mRecords.get(0).getTemps().get(mRecords.get(0).getTimes().size() - 1));
            mBoard.setUnit(mRecords.get(0).getUnits().get(mRecords.get(0).getUnits().size() - 1));

            mBoard.setDrawNoData(false);
            mConsNoRecord.setVisibility(View.INVISIBLE);
            mConsHasRecord.setVisibility(View.VISIBLE);
        } else {
            mBoard.setDrawNoData(true);
            mConsNoRecord.setVisibility(View.VISIBLE);
            mConsHasRecord.setVisibility(View.INVISIBLE);
        }
    }
}
