/*
 * Runs the main screen of a body-fat scale that is reached over BLE and can be set up for Wi-Fi,
 * hosting measurement, history and personal fragments under one title bar. Bluetooth service
 * events (scan, connect, disconnect, services found) and scale data passed on by
 * MainModel_wifi_ble arrive through the listener methods here, which update the title and the
 * measurement fragment. Most follow-up work is posted to mHandler as numbered messages that
 * uiHandlerMessage dispatches, often removing pending copies first so that bursts collapse into
 * one delayed run. A finished reading flows refreshBodyFat → weight-jump check → isHasAdc → save
 * plus a delayed user update, sharing mac, deviceid, user, weightKg, adc and bodyFatRecord along
 * the way. initData must create mainModel before the model-driven callbacks run.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.Activity.AddRecordActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatBleAppBaseActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.HistoryCalendarShareActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.MeActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.SetUnitActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.ShareActivity;
import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Dialog.NoDataDialog;
import cn.net.zalvotia.modulebodyfatscale.Dialog.WifiTipDialog;
import cn.net.zalvotia.modulebodyfatscale.Fragment.HistoryFragment;
import cn.net.zalvotia.modulebodyfatscale.Fragment.MeFragment;
import cn.net.zalvotia.modulebodyfatscale.Fragment.TestFragment;
import cn.net.zalvotia.modulebodyfatscale.Model.BaseModel;
import cn.net.zalvotia.modulebodyfatscale.Model.MainModel_wifi_ble;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;
import cn.net.zalvotia.modulebodyfatscale.imp.MoveListener;
import cn.net.zalvotia.modulebodyfatscale.imp.OnMoveActionListener;
import cn.net.zalvotia.modulebodyfatscale.imp.RefreshUICallback;
import cn.net.zalvotia.modulebodyfatscale.imp.ToRefreshActivity;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.DialogSetStringAdapter;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.normevik.modulebase.menu.MenuAdapter;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the BLE, model, fragment and Wi-Fi listener interfaces so that one object receives
 * every callback; initData passes this same instance to MainModel_wifi_ble in five constructor
 * slots.
 */
public class BodyFatMainWifiBleActivity extends BodyFatBleAppBaseActivity implements OnCallbackBle, RefreshUICallback, BaseModel, ToRefreshActivity, OnWifiInfoListener, OnBleConnectStatus {
    private static String TAG = BodyFatMainWifiBleActivity.class.getName();
    private FragmentManager fm;
    private TestFragment testFragment;
    private HistoryFragment historyFragment;
    private MeFragment meFragment;
    private Fragment fragment;
    private Device device;
    private MainModel_wifi_ble mainModel;
    /**
     * Used as a handler message code and handled in uiHandlerMessage; senders remove pending
     * copies and post it with a 300 ms delay, so repeated taps open the Wi-Fi flow once.
     */
    public static final int ToWifiActivity = 10087;
    /**
     * Weight of the last completed reading converted to kg in refreshBodyFat; message 118 passes
     * it to updataPresentUser together with adc.
     */
    private float weightKg;
    /**
     * Set by getAdc and read only when message 118 runs, so it holds whatever value arrived last
     * before that delayed message fires.
     */
    private int adc;
    /**
     * Null until the first live reading reaches refreshWeight; refreshBodyFat puts it in the
     * completed title.
     */
    private String weight;
    /**
     * Last completed record, kept in a field so the dialog callbacks can save it after the user
     * answers.
     */
    private BodyFatRecord bodyFatRecord;
    /**
     * Starts true and is toggled by bleClose and bleOpen; while false, the personal page item
     * shows a toast instead of opening the Wi-Fi flow.
     */
    private boolean bleisopen = true;
    /**
     * Current user, replaced by the drawer menu, message 8, fragment event 711 and request 404,
     * and loaded from the database on demand in refreshBodyFat.
     */
    private User user;
    /**
     * Built and shown only while null, so later bleClose calls in the same activity do not create
     * or show the dialog again.
     */
    private HintDataDialog mHintDataDialog;
    /**
     * Built on the first right-title click; each entry's type (0, 1 or 2) selects the action, so
     * the order in the list only affects display.
     */
    private List<DialogSetStringAdapter.DialogStringBean> list;
    private DrawerLayout mDrFamily;
    private MenuUtils mMenuUtils;
    private FrameLayout frameLayout;
    /**
     * Fades the title as p grows, alpha = 1 - p; for example p = 0.25 gives alpha 0.75 and p = 1
     * hides it.
     */
    private OnMoveActionListener onMoveActionListener = new OnMoveActionListener() {
        @Override
        public void onMove(float p) {
            mTvTopTitle.setAlpha(1 - p);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_main;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // Registers the fade listener before the fragments that could report movement exist.
        MoveListener.init(onMoveActionListener);
        setTitle(getResources().getString(R.string.body_fat_scale_scaning_tips),
                Theme_color,
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.white));
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        mDrFamily = findViewById(R.id.drawer_layout_data);
        // LOCK_MODE_LOCKED_CLOSED blocks swipe gestures, while openDrawer and closeDrawer calls
        // still work.
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        fm = getSupportFragmentManager();
        frameLayout = findViewById(R.id.main_fl);
    }

    @Override
    protected void initData() {
        // Keeps a single model, so a repeated initData does not create a second set of callbacks.
        if (mainModel == null) {
            mainModel = new MainModel_wifi_ble(this, this, this, this, this, deviceid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void bottomMeasureClick() {
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        // Each tab fragment is created once and then reused, keeping its state between tab
        // switches.
        if (testFragment == null) {
            testFragment = new TestFragment(true);
        }
        // Hides the currently shown fragment, read from the field, before addFragment overwrites
        // that field with the new one.
        HideFragment(fragment);
        addFragment(testFragment);
    }

    @Override
    protected void bottomHistoryClick() {
        // Only the measurement tab shows the right icon; the menu in onClick also checks that the
        // current fragment is a TestFragment.
        showrighticon(false, 0);
        if (historyFragment == null) {
            historyFragment = new HistoryFragment();
        }
        HideFragment(fragment);
        addFragment(historyFragment);
    }

    @Override
    protected void bottomPersonalClick() {
        showrighticon(false, 0);
        if (meFragment == null) {
            meFragment = new MeFragment(true);
            // The listener is set only when the fragment is created, so it is attached once.
            meFragment.setOnItemOnClickListener(new MeFragment.OnItemOnClickListener() {
                @Override
                public void onItemClick() {
                    // Only while Bluetooth is on is the Wi-Fi flow posted through the handler;
                    // removing pending copies first turns double taps into one launch.
                    if (bleisopen) {
                        mHandler.removeMessages(ToWifiActivity);
                        mHandler.sendEmptyMessageDelayed(ToWifiActivity, 300);
                    } else {
                        Toast.makeText(BodyFatMainWifiBleActivity.this, getResources().getString(R.string.bluetooth_off_tips), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            meFragment.setToRefreshActivity(this);
        }
        HideFragment(fragment);
        addFragment(meFragment);
    }

    /**
     * Opens the Wi-Fi list directly when the service already holds a device for mac, otherwise the
     * connecting screen first, both with request code 210.
     */
    private void startWifiActivity() {
        Intent intent = null;
        if (mBluetoothService.getBleDevice(mac) != null) {
            intent = new Intent(this, WiFiInfoListActivity.class);
        } else {
            intent = new Intent(this, BleConnectingActivity.class);
        }
        // Both target screens receive the device id under the same extra key.
        intent.putExtra("device_id", deviceid);
        startActivityForResult(intent, 210);
    }

    @Override
    protected void initfragment() {

    }

    @Override
    protected void onClick(int id) {
        // Both ids are tested with separate ifs; one click matches at most one of them.
        if (id == R.id.title_back) {
            myFinish();
        }
        if (id == R.id.title_right) {
            if (list == null) {
                list = new ArrayList<>();
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_add_create_record), 0));
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_data_share), 1));
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_data_vs), 2));
            }
            // The action menu opens only on the measurement tab.
            if (fragment instanceof TestFragment) {
                SetListDialogFragment.newInstance()
                        .setList(list)
                        .setOnDialogListener(which -> {
                            switch (list.get(which).getType()) {
                                case 0:
                                    // Request 120 makes onActivityResult refresh the record UI
                                    // after a manual entry.
                                    startActivityforreslut(AddRecordActivity.class, 120);
                                    break;
                                case 1:
                                    // A record id of -1, or no measurement fragment at all, means
                                    // there is nothing to share, so a toast is shown instead.
                                    if ((testFragment == null) || (testFragment.getRecordId() == -1)) {
                                        Toast.makeText(BodyFatMainWifiBleActivity.this, getResources().getString(R.string.body_fat_scale_no_data_share), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(BodyFatMainWifiBleActivity.this, ShareActivity.class);
                                        intent.putExtra("share_data_id", testFragment.getRecordId());
                                        startActivity(intent);
                                    }
                                    break;
                                case 2:
                                    startActivity(new Intent(BodyFatMainWifiBleActivity.this, HistoryCalendarShareActivity.class));
                                    break;
                                default:
                                    break;
                            }
                        }).show(getSupportFragmentManager());
            }

        }
    }

    /**
     * Rebuilds the user drawer from the measurement fragment's current sub-user id, so
     * testFragment and its user must exist; the MenuUtils helper is reused across calls.
     */
    private void initMenu() {
        if (mMenuUtils == null) {
            mMenuUtils = new MenuUtils(this);
        }
        mMenuUtils.init(false, testFragment.getUser().getSubUserId(), new MenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, User user) {
                // A null user is the add-user entry; it opens MeActivity with request 404, and
                // onActivityResult then reloads the selected user.
                if (user == null) {
                    startActivityforreslut(MeActivity.class, 404,
                            "AcToSFg", 404);
                } else {
                    //自定义切换用户的点击事件
                    SPbodyfat.getInstance().setDataSubUserId(user.getSubUserId());
                    // Stores both the sub-user id and the menu position in preferences before the
                    // fragment and model are refreshed.
                    SPbodyfat.getInstance().setUserBodyId(position);
                    BodyFatMainWifiBleActivity.this.user = user;
                    testFragment.refreshUser(user);
                    if (mainModel != null) {
                        // Reloads all data for the newly chosen user.
                        mainModel.getAllData();
                    }
                }
                // Runs in both branches, so the drawer closes after any choice.
                mDrFamily.closeDrawer(Gravity.START);
            }
        }, this);
        mMenuUtils.refreshData();
    }

    /**
     * Receives both the activity's own delayed messages and model events forwarded by showData,
     * whose type becomes msg.what.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case 400:
                // Message 400 is posted by onServiceSuccess (350 ms), bleOpen (200 ms),
                // onDisConnected (600 ms) and the scan-timeout retry tap (100 ms).
                initPermissions();
                break;
            case 117:
                if (mainModel != null) {
                    // Message 117 is posted twice by discoveredBle and again when the unit
                    // callback in TestStatus returns 1.
                    mainModel.setUnit();
                }
                break;
            case 118:
                if (mainModel != null) {
                    // Uses weightKg and adc as they are when the delayed message runs, not when it
                    // was posted.
                    mainModel.updataPresentUser(weightKg, adc);
                }
                break;
            case 6:
                WifiTipDialog.newInstance()
                        .setTitle(getString(R.string.tip))
                        .setContent(getString(R.string.body_fat_scale_blewifi_update_failed_tips), true)
                        .setCancel(getString(R.string.cancel_bt), getResources().getColor(R.color.font_2))
                        .setOk(getString(R.string.body_fat_wifi_resetbing), getResources().getColor(R.color.white))
                        .setBackground(true)
                        .setCancelBlank(false)
                        .setOnClickListener(new WifiTipDialog.OnDialogListener() {
                            @Override
                            public void confirm() {
                                // Rebinding is requested only for a positive device id; zero or
                                // negative ids leave the dialog without effect.
                                if (deviceid > 0) {
                                    mainModel.BindDevice(deviceid);
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show(getSupportFragmentManager());
                break;
            case ToWifiActivity:
                startWifiActivity();
                break;
            case 8:
                // The sender must put a User in msg.obj, otherwise this cast throws
                // ClassCastException.
                user = (User) msg.obj;
                break;
            case 216:
                // Posted by discoveredBle when WifiConfig.ISCONFIGWIFIVIEW is set; opens the Wi-Fi
                // list with extra value 12 and no result request.
                Intent intent = new Intent(this, WiFiInfoListActivity.class);
                intent.putExtra("notifyotheractivity", 12);
                startActivity(intent);
                break;
            case 121:
                // Tells other screens through a local broadcast, then refreshes the measurement
                // records here.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                if (testFragment != null) {
                    testFragment.refreRecordUi();
                }
                break;
            case 115:
                if (mainModel != null) {
                    // Posted right after A6order has handled the history sync reply.
                    mainModel.synUserList();
                }
                break;
            case 7:
                showotherBingDialog();
                break;
            case 213:
            case 214:
                if (testFragment != null) {
                    // msg.obj must be an Integer; a null or another type fails in the cast and
                    // unboxing.
                    testFragment.showOfflineRecord((int) msg.obj);
                }
                break;
            //绑定设备信息
            case 3:
                // Device info: mac is replaced only when a device is supplied. An unset weight
                // unit (-1) first opens SetUnitActivity with request 4, which onActivityResult handles.
                device = (Device) msg.obj;
                if (device != null) {
                    mac = device.getMac();
                }
                if (SPbodyfat.getInstance().getWeightUnit() == -1) {
                    startActivityforreslut(SetUnitActivity.class, 4, "DevicesType", BodyFatDataUtil.CID);
                } else {
                    mainModel.setUnit();
                }
                break;
        }
    }

    @Override
    public void onServiceSuccess() {
        // The callback is registered before the delayed message 400, so scan events from the
        // service already reach this activity.
        mBluetoothService.setOnCallback(this);
        mHandler.sendEmptyMessageDelayed(400, 350);
    }

    @Override
    public void onServiceErr() {

    }


    @Override
    public void unbindServices() {
        super.unbindServices();
    }

    /**
     * Passing null clears any retry listener left on the status text by onScanTimeOut.
     */
    @Override
    public void onStartScan() {
        mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_scaning_tips));
        mTvTopTitle.startAnim();
        if (testFragment != null) {
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_scaning_tips));
            testFragment.setRefreshtatusAnima(true);
            testFragment.setTest_statusOnclick(null);
        }
    }

    @Override
    public void onDisConnected(String macs, int code) {
        // Events for other devices are ignored; mac must already be set or this call throws.
        if (mac.equalsIgnoreCase(macs)) {
            if (testFragment != null) {
                testFragment.stopTestAnima();
                testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_scaning_tips));
                mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_scaning_tips));
                mTvTopTitle.startAnim();
                testFragment.disconnect();
                // The rescan is scheduled only inside the fragment check, so without a measurement
                // fragment no retry happens.
                mHandler.removeMessages(400);
                mHandler.sendEmptyMessageDelayed(400, 600);
            }
        }
    }


    @Override
    public void onScanning(BleValueBean result) {
        // Stops the scan before connecting, so only the first result whose mac equals the stored
        // one starts a connection.
        if (result.getMac().equals(mac)) {
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(result.getMac());

        }
    }

    @Override
    public void onScanTimeOut() {
        if (testFragment != null) {
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_connect_fail_retry_tip));
            testFragment.setRefreshtatusAnima(false);
            mTvTopTitle.setText("");
            mTvTopTitle.stopAnim();
            // Tapping the status text restarts the scan through message 400 after 100 ms.
            testFragment.setTest_statusOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHandler.removeMessages(400);
                    mHandler.sendEmptyMessageDelayed(400, 100);
                }
            });
        }
        // The connecting screen is notified with extra value 11 only when
        // WifiConfig.ISCONNECTBLEACTIVITY is set.
        if (WifiConfig.ISCONNECTBLEACTIVITY) {
            Intent intent = new Intent(this, BleConnectingActivity.class);
            intent.putExtra("notifyotheractivity", 11);
            startActivity(intent);
        }
    }

    /**
     * Updates the status and title first, then hands the device to the model only when the service
     * is present.
     */
    @Override
    public void onServicesDiscovered(String macs) {
        if (testFragment != null) {
            testFragment.connectSuccess();
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_connection_success));
            testFragment.setRefreshtatusAnima(false);
        }
        mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_connection_success));
        mTvTopTitle.stopAnim();
        if (mBluetoothService != null) {
            discoveredBle();
            if (WifiConfig.ISCONNECTBLEACTIVITY) {
                Intent intent = new Intent(this, BleConnectingActivity.class);
                // Extra value 7 tells the connecting screen that services were discovered.
                intent.putExtra("notifyotheractivity", 7);
                startActivity(intent);
            }
        }
    }


    /**
     * Gives the model the device found under mac, asks for its status, then schedules message 117
     * at 100 ms and 250 ms after removing older copies, so exactly these two runs stay pending.
     */
    private void discoveredBle() {
        mainModel.ConnectBlue(mBluetoothService.getBleDevice(mac));
        mHandler.removeMessages(117);
        if (mainModel != null) {
            mainModel.getBleStatus();
        }
        mHandler.sendEmptyMessageDelayed(117, 100);
        mHandler.sendEmptyMessageDelayed(117, 250);
        if (WifiConfig.ISCONFIGWIFIVIEW) {
            mHandler.removeMessages(216);
            // Any earlier pending 216 is dropped, so only one Wi-Fi list launch is queued.
            mHandler.sendEmptyMessageDelayed(216, 350);
        }
    }

    /**
     * The flag changes at once, while the view and dialog work is posted with runOnUiThread.
     */
    @Override
    public void bleClose() {
        bleisopen = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //蓝牙断开
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.bluetooth_off_tips));
                    testFragment.setRefreshtatusAnima(false);
                    mTvTopTitle.setText(getResources().getString(R.string.bluetooth_off_tips));
                    mTvTopTitle.stopAnim();
                }
                if (mHintDataDialog == null) {
                    mHintDataDialog = new HintDataDialog(BodyFatMainWifiBleActivity.this, null, getResources().getString(R.string.bluetooth_off_tips_txt), true, getResources().getString(R.string.cancel_bt), getResources().getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
                        @Override
                        public void tvSucceedListener(View v) {
                            //开启蓝牙
                            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                            // The action string is the one BluetoothAdapter.ACTION_REQUEST_ENABLE
                            // holds; it is started without requesting a result.
                            startActivity(intent);
                        }

                        @Override
                        public void tvCancelListener(View v) {

                        }
                    }, getResources().getColor(R.color.lightGrayTextColor), getResources().getColor(R.color.white));
                    mHintDataDialog.setBottom(true);
                    mHintDataDialog.show();
                }
            }
        });
    }

    /**
     * Sets the flag back and restarts the scan flow through message 400 after 200 ms, dropping a
     * pending one first.
     */
    @Override
    public void bleOpen() {
        bleisopen = true;
        mHandler.removeMessages(400);
        mHandler.sendEmptyMessageDelayed(400, 200);
    }

    /**
     * Shown by isHasAdc for a record without adc; its cancel saves bodyFatRecord and schedules the
     * user update, and nextshow stores a per-device flag under device id + "ToshowTipDialog" that
     * isHasAdc reads to skip this dialog.
     */
    private void showtipNoadcDialog() {
        NoDataDialog.newInstance()
                .setTitle("")
                .setContent("", false)
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color))
                .setCancel("", 0)
                .setBackground(true)

                .setOnClickListener(new NoDataDialog.OnDialogListener() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                        if (testFragment != null) {
                            // The update is only scheduled here; it runs 200 ms later, after the
                            // save call below.
                            updateScalesUser();
                            testFragment.tosaveData(bodyFatRecord);
                        }
                    }

                    @Override
                    public void nextshow(boolean is) {
                        SPbodyfat.getInstance().putBoolean(SPbodyfat.getInstance().getDeviceeId() + "ToshowTipDialog", is);
                    }

                }).show(getSupportFragmentManager());
    }

    /**
     * Shown when the weight differs from the last one; the button labelled save continues through
     * isHasAdc, while the delete button does nothing, so the record is not saved.
     */
    private void showtipDifweightDialog() {
        HintDataDialogFragment.newInstance()
                .setTitle(getResources().getString(R.string.body_fat_scale_tips_title))
                .setContent(getResources().getString(R.string.body_fat_scale_data_exception_tips), true)
                .setCancel(getResources().getString(R.string.body_fat_scale_blewifi_save_bt), 0)
                .setOk(getResources().getString(R.string.body_fat_scale_blewifi_delete_bt), 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {

                    }

                    @Override
                    public void onCancelListener(View v) {
                        isHasAdc(bodyFatRecord);
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * Shown for model message 7; it has one button and neither callback does anything.
     */
    private void showotherBingDialog() {
        WifiTipDialog.newInstance()
                .setTitle(getResources().getString(R.string.body_fat_scale_tips_title))
                .setContent(getResources().getString(R.string.body_fat_scale_blewifi_wifi_expired_tips), true)
                .setCancel(null, 0)
                .setOk(getResources().getString(R.string.body_fat_scale_blewifi_wifi_expired_bt), getResources().getColor(R.color.white))
                .setOkbackgroud(Theme_color)
                .setBackground(true)
                .setCancelBlank(false)
                .setOnClickListener(new WifiTipDialog.OnDialogListener() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * Shown for connect event 0; confirming opens the Wi-Fi flow after 300 ms, cancelling calls
     * the model's setOnBleConnectStatusUnbing.
     */
    private void nowifiDialog() {
        WifiTipDialog.newInstance()
                .setTitle(getString(R.string.tip))
                .setContent(getString(R.string.body_fat_scale_blewifi_first_use_tips), true)
                .setCancel(getString(R.string.cancel_bt), getResources().getColor(R.color.font_2))
                .setBackground(true)
                .setCancelBlank(false)
                .setOnClickListener(new WifiTipDialog.OnDialogListener() {
                    @Override
                    public void confirm() {
                        mHandler.removeMessages(ToWifiActivity);
                        mHandler.sendEmptyMessageDelayed(ToWifiActivity, 300);
                    }

                    @Override
                    public void cancel() {
                        mainModel.setOnBleConnectStatusUnbing();
                    }
                })
                .show(getSupportFragmentManager());
    }


    /**
     * Handles live readings: the measuring status and animation start, and the fragment shows the
     * value with its unit text.
     */
    @Override
    public void refreshWeight(String weight, String change) {
        if (testFragment != null) {
            testFragment.startTestAnima();
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_measuring));
            testFragment.setRefreshtatusAnima(false);
            mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_measuring));
            mTvTopTitle.stopAnim();
            testFragment.refreshWeight(weight, change);
        }
        // Keeps the value with its unit text appended; the completed title in refreshBodyFat shows it.
        this.weight = weight + change;
    }

    /**
     * A null object and a record missing weight or unit both end with the failure toast; only the
     * second also tells the scale status 0.
     */
    @Override
    public void refreshBodyFat(Object object) {
        if (object == null) {
            Toast.makeText(this, getResources().getString(R.string.body_fat_scale_measurement_failed_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        // The JSON round trip copies whatever object the model supplied into a BodyFatRecord by
        // matching field names.
        BodyFatRecord record = JsonHelper.transToObject(JsonHelper.toJsonString(object), BodyFatRecord.class);
        // Stored before validation, so the dialogs always see the latest record.
        bodyFatRecord = record;
        if (record.getWeight() == null || record.getWeightUnit() == null) {
            Toast.makeText(this, getResources().getString(R.string.body_fat_scale_measurement_failed_tips), Toast.LENGTH_SHORT).show();
            mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_measurement_failed_tips));
            mTvTopTitle.stopAnim();
            mainModel.sendTestStatus(0);
            return;
        }
        mTvTopTitle.setText(TextUtils.setTitleText(BodyFatMainWifiBleActivity.this, weight, getResources().getColor(R.color.white), 15, getString(R.string.body_fat_scale_measurement_completed)));
        mTvTopTitle.stopAnim();
        if (testFragment != null) {
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_measurement_completed));
            testFragment.setRefreshtatusAnima(false);
            testFragment.stopTestAnima();
            // Status 1 goes to the scale only when the measurement fragment exists.
            mainModel.sendTestStatus(1);
            if (user == null) {
                // Loads the user from the stored sub-user id when no user has been chosen yet.
                user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
            }
            if (user != null && user.getModeType() == null) {
                // A default of 0 keeps the Integer comparison with 3 in isHasAdc from unboxing
                // null.
                user.setModeType(0);
            }
            // Converts with the record's own unit, so the jump check below always compares
            // kilograms.
            weightKg = UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit());
            // A last weight of 0 means no earlier reading, so the first one is never treated as a
            // jump.
            if (testFragment.getLastWeight() == 0) {
                //第一次不判断异常
                isHasAdc(record);
            } else {
                // The int cast truncates: last 60.0 kg and now 62.9 kg gives 2, no dialog; now
                // 63.1 kg gives 3, so the dialog opens.
                int weightJump = (int) Math.abs(weightKg - testFragment.getLastWeight());
                if (weightJump > 2) {
                    showtipDifweightDialog();
                } else {
                    isHasAdc(record);
                }
            }
        }
    }

    /**
     * Saves the record and schedules the user update on every path except one: adc missing or 0,
     * user not in mode 3 and the per-device flag still false, which shows the dialog instead.
     * testFragment must exist because it is used without a check.
     */
    private void isHasAdc(BodyFatRecord record) {
        if ((record.getAdc() == null || record.getAdc() == 0)) {
            if (user == null || user.getModeType() != 3) {
                if (!SPbodyfat.getInstance().getBooleandefalutflase(SPbodyfat.getInstance().getDeviceeId() + "ToshowTipDialog")) {
                    showtipNoadcDialog();
                } else {
                    testFragment.tosaveData(record);
                    updateScalesUser();
                }
            } else {
                testFragment.tosaveData(record);
                updateScalesUser();
            }
        } else {
            testFragment.tosaveData(record);
            updateScalesUser();
        }
    }

    @Override
    public void TestStatus(byte[] value) {
        // Masking with 0xff reads the first byte as unsigned, so the byte 0x82 matches case 0x82
        // instead of being -126.
        switch (value[0] & 0xff) {
            case 4:
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_data_analyzing));
                    testFragment.setRefreshtatusAnima(true);
                }
                break;
            case 6:
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_bfr_fail_tip));
                }
                break;
            case 0x08:
                // Only a second byte of 0x01 triggers setmUser; 0x00 and other values do nothing.
                if (value[1] == 0x01) {
                    mainModel.setmUser();
                } else if (value[1] == 0x00) {
                }
                break;
            case 0x82:
                // A result of 1 retries the unit setting through message 117 after 200 ms.
                switch (BodyFatDataUtil.getInstance().SetUnitcallback(value)) {
                    case 0:
                        if (weight != null) {
                            weight.contains(UnitUtil.weightUnitToString(SPbodyfat.getInstance().getWeightUnit()));
                        }
                        break;
                    case 1:
                        mHandler.sendEmptyMessageDelayed(117, 200);
                        break;
                }
                break;
            case 0x0B:
                //开始心率测量
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_heart_measreing));
                    testFragment.setRefreshtatusAnima(true);
                }
                break;
            case 0x0C:
                //心率测量完毕
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_hr_measure_success));
                    testFragment.setRefreshtatusAnima(false);
                }
                break;
            case 0x0D:
                //心率异常
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_heart_fail_tips));
                }
                break;
        }
    }

    @Override
    public void A6order(byte[] value) {
        // The second byte is compared without masking, so the case values must fit in a signed
        // byte.
        switch (value[1]) {
            case 0x04:
                BodyFatDataUtil.getInstance().UpdateUserorUsersCallback(value);
                break;
            case BodyFatDataUtil.SYN_HISTORY:
                //同步历史称重数据
                BodyFatDataUtil.getInstance().RequestSynhistoryCallback(value);
                // The user list sync is posted after the history reply has been handled.
                mHandler.sendEmptyMessage(115);
                break;
        }
    }

    @Override
    public void getAdc(int adc) {
        // Only stored here; message 118 reads it later.
        this.adc = adc;
    }

    /**
     * Wraps the model event in a Message whose what is the type and whose obj is the payload, so
     * uiHandlerMessage handles it on the handler's thread.
     */
    @Override
    public void showData(int type, Object object) {
        try {
            Message msg = new Message();
            msg.what = type;
            msg.obj = object;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getMcuParamet(int cains, int days) {

    }

    @Override
    public void getOfflinerecordsMcu(McuHistoryRecordBean mcuHistoryRecordBean) {

    }

    @Override
    public void getOfflinerecordsApp(AppHistoryRecordBean appHistoryRecordBean) {

    }

    /**
     * Creates and shows the measurement fragment once, when data loading ends; later calls do
     * nothing because the fragment already exists.
     */
    @Override
    public void downDataSuccess() {
        if (testFragment == null) {
            testFragment = new TestFragment(true);
            testFragment.setToRefreshActivity(this);
            addFragment(testFragment);
        }
    }

    /**
     * A null fragment, as before the first tab is shown, is skipped.
     */
    private void HideFragment(Fragment fragment) {
        if (fragment != null) {
            fm.beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * Sets the current-fragment field first; an already added fragment is shown and refreshed, a
     * new one is added to main_fl without the refresh call.
     */
    private void addFragment(Fragment fragments) {
        this.fragment = fragments;
        if (fragments.isAdded()) {
            fm.beginTransaction().show(fragments).commit();
            refreshFragment(fragments);
        } else {
            fm.beginTransaction().add(R.id.main_fl, fragments).commit();
        }
    }

    private void refreshFragment(Fragment fragments) {
        // Tests the field, not the argument; they are the same object because addFragment assigned
        // it just before.
        if (fragment instanceof MeFragment) {
            meFragment.refreUserInfo();
        } else if (fragment instanceof HistoryFragment) {
            historyFragment.refreshUi();
        } else if (fragment instanceof TestFragment) {
            testFragment.refreRecordUi();
        }
    }

    @Override
    public void refreshfromFragment(int type, Fragment fragment, Object o) {
        switch (type) {
            // Builds the menu each time before toggling, so the drawer lists the current users.
            case 710: {//用户点击
                // The drawer is locked closed in initView, so it opens only through this toggle.
                initMenu();
                if (mDrFamily.isDrawerOpen(Gravity.START)) {
                    mDrFamily.closeDrawer(Gravity.START);
                } else {
                    mDrFamily.openDrawer(Gravity.START);
                }
                break;
            }
            case 711: {//切换用户
                // Only a MeFragment sender may switch the user; o must then be a User.
                if (fragment instanceof MeFragment) {
                    User user = (User) o;
                    this.user = user;
                    if (testFragment != null) {
                        testFragment.refreshUser(user);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 comes from SetUnitActivity: the fragment redraws its unit, then the unit saved
        // in preferences is stored by the model and sent to the scale.
        if (requestCode == 4) {
            if (testFragment != null) {
                testFragment.refreshWeightUnit();
            }
            mainModel.saveUnit(SPbodyfat.getInstance().getWeightUnit());
            mainModel.setUnit();
        } else if (requestCode == 210) {
            // Coming back from the Wi-Fi flow clears the title and shows the fragment container.
            setTitle("", Theme_color, getResources().getColor(R.color.white), getResources().getColor(R.color.white));
            frameLayout.setVisibility(View.VISIBLE);
            if (BodyfatbleUtils.getInstance() != null) {
                if (BodyfatbleUtils.getInstance().getmBleDevice() != null) {
                    // Attaches this activity as the device's connect and Wi-Fi listener again,
                    // when both the utility and its device exist.
                    BodyfatbleUtils.getInstance().getmBleDevice().setOnBleConnectListener(this);
                    BodyfatbleUtils.getInstance().getmBleDevice().setOnWifiInfoListener(this);
                }
            }
            mainModel.torequestConnectWifi();
            // Result code 212 also asks for the scale id.
            if (resultCode == 212) {
                mainModel.torequestScalesid();
            }
        } else if (requestCode == 120) {
            if (testFragment != null) {
                testFragment.refreRecordUi();
            }
        }
        // Checked apart from the chain above; a null user leaves the fragment unchanged, but
        // testFragment must exist when a user is found.
        if (requestCode == 404) {
            User user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
            this.user = user;
            if (user != null) {
                testFragment.refreshUser(user);
            }
        }
    }

    @Override
    protected void chagnethem() {
        // Sends the new theme color to each fragment created so far.
        super.chagnethem();
        if (testFragment != null) {
            testFragment.chageTheme(Theme_color);
        }
        if (historyFragment != null) {
            historyFragment.chageTheme(Theme_color);
        }
        if (meFragment != null) {
            meFragment.chageTheme(Theme_color);
        }
    }

    /**
     * Removing and then posting delays message 118 by 200 ms, so several calls in a row send only
     * one update. It reads weightKg and adc as they are when it runs.
     */
    private void updateScalesUser() {
        // Several saves in a row therefore lead to one updataPresentUser call.
        mHandler.removeMessages(118);
        mHandler.sendEmptyMessageDelayed(118, 200);
    }

    /**
     * Neither override calls super, so nothing is written to or read from the Bundle here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * An sn of 0 is ignored and an unchanged one does nothing; a new value replaces deviceid and
     * binds it.
     */
    @Override
    public void getSN(long sn) {
        if (sn == 0) {
            return;
        }
        if (sn != deviceid) {
            deviceid = sn;
            mainModel.BindDevice(deviceid);
        }
    }


    @Override
    public void onScanWiFiStatus(int type) {

    }

    @Override
    public void onWifiListName(int surplus, String changeType) {
    }

    @Override
    public void onWifiListInfo(int surplus, String mac, int encryption, int rssi, int index) {
    }

    @Override
    public void onWifiScanFinish(int type) {

    }

    @Override
    public void onConnecting(String ssid) {

    }

    /**
     * Shows the connected network, saves its trimmed name and passes it to the personal page; ssid
     * must be non-null.
     */
    @Override
    public void onConnectedWifiName(String ssid) {
        if (testFragment != null) {
            testFragment.refreshBleTatus(getString(R.string.body_fat_wifi_current_connection, ssid).trim());
        }
        SPbodyfat.getInstance().saveWifiname(ssid.trim());
        if (meFragment != null) {
            meFragment.refreWifiName(ssid.trim());
        }
    }

    @Override
    public void onConnectedWifiPwd(String pwd) {
    }

    @Override
    public void onConnectedWifiMac(String mac) {

    }

    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int type, int error) {

    }

    /**
     * Every event asks for the scale id first; event 0 opens the Wi-Fi setup prompt, event 3
     * resets the connect status, requests Wi-Fi and asks again when deviceid is not positive, and
     * events 1 and 2 show a toast.
     */
    @Override
    public void onBleConnectStatus(int type, int event, int error) {
        mainModel.torequestScalesid();
        if (event == 0) {
            nowifiDialog();
        } else if (event == 3) {
            mainModel.setOnBleConnectStatusUnbing();
            mainModel.torequestConnectWifi();
            if (deviceid <= 0) {
                mainModel.torequestScalesid();
            }
        } else if (event == 2 || event == 1) {
            Toast.makeText(this, getResources().getString(R.string.body_fat_scale_blewifi_wifi_unconnected_tips), Toast.LENGTH_SHORT).show();
        }
    }
}
