/*
 * Runs the toothbrush main screen: it hosts three tab fragments, drives the Bluetooth scan,
 * connect and handshake with the bound brush, and syncs brushing records and settings between the
 * local database and the server. Control starts in initData, which loads the user, the local and
 * then the server config, builds the tabs and asks for history and offline records. Once the
 * Bluetooth service binds, handler code 1 starts a scan, a matching scan result connects, service
 * discovery creates the shared ToothBrushBleData instance and asks for a token, and the token
 * result runs initCmd, whose staggered device queries fill the static ToothConfig and refresh the
 * fragments. State is shared through ToothConfig, the ToothBrushBleData singleton, the static
 * bleIsOpen flag and integer handler message codes, so the delays and removeMessages calls decide
 * the order of work; onStop uploads pending records and onDestroy pushes the config and then
 * clears the shared state.
 */
package zalvotia.net.toothbrush.Activity;

import zalvotia.net.toothbrush.Activity.Wifi.BleConnectingActivity;
import zalvotia.net.toothbrush.Activity.Wifi.ToothBrushInputWifiActivity;
import zalvotia.net.toothbrush.BaseConfig;
import zalvotia.net.toothbrush.Bean.ModeBean;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.Fragment.HistoryFragment;
import zalvotia.net.toothbrush.Fragment.HomeFragment;
import zalvotia.net.toothbrush.Fragment.SettingFragment;
import zalvotia.net.toothbrush.FragmentToActivity;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.TabLayoutBean;
import zalvotia.net.toothbrush.ToothbrushAppBaseFragment;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.ToothBrush.AddToothBrushBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigHttp;
import com.normevik.httplib.device.ToothBrush.ToothBrushHttpBean;
import com.normevik.httplib.device.ToothBrush.ToothbrushHttpUtil;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.ToothBrushDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the brush's query answers and WiFi status through the two ToothBrushBleData callbacks,
 * and requests from the fragments through toActivity, where integer codes select the action.
 */
public class ToothBrushMainActivity extends BaseBleActivity implements ToothBrushBleData.ToothBrushCallback, ToothBrushBleData.ToothBrushWiFiCallback, FragmentToActivity {
    private TabLayout tab_layout;
    private List<TabLayoutBean> mTabLayouts;
    private List<ToothbrushAppBaseFragment> mFragments;
    private ToothbrushAppBaseFragment currentShowFragment;
    private HomeFragment homeFragment;
    private HistoryFragment historyFragment;
    private SettingFragment settingFragment;
    private String token;
    private BleDevice mBleDevice;
    private ToothBrushBleData toothBrushBleData;
    //手机自身的蓝牙是否开启 Does the phone's own Bluetooth turn on
    public static boolean bleIsOpen = true;
    /**
     * Created lazily by requestOpenBle and then kept for the life of the screen, so later prompts
     * reuse the same dialog.
     */
    private HintDataDialog bleopneDialog;
    private User mUser;
    private DeviceHttpUtils deviceHttpUtils;
    private HintDataDialogFragment hintDataDialogFragment;
    private ToothBrushDialogFragment toothBrushDialogFragment;
    /**
     * A value of 0 means the brush has not reported an id yet; onBleConnectStatus asks again while
     * it is 0, and onGetDeviceId starts a rebind when the reported value is nonzero and differs
     * from deviceid.
     */
    private long reportedDeviceId = 0;//设备回调的deviceId The device callback deviceId
    // 1:重新扫描，2:配置wifi，3:开启蓝牙  1: rescan, 2: configure WIFI, 3: turn on Bluetooth
    private int TitleClickStatus = 0;
    //被其它手机绑定后扫描的次数 Number of scans after binding to another phone
    private int OtherScanCount = 0;
    //连接模组重试倒计时 Connect module retry countdown
    private int time = 15;
    /**
     * One listener is shared by every clickable status text on the home fragment; the action
     * depends on TitleClickStatus as it stands at click time, which each setConnectStatus call
     * that passes this listener sets just before or after. With status 0 a click does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TitleClickStatus == 1) {
                startScanBleDevice();
            } else if (TitleClickStatus == 2) {
                //连接设备成功 Connecting device successfully
                Intent intent = new Intent(ToothBrushMainActivity.this, ToothBrushInputWifiActivity.class);
                // Request code 5 tags this launch; showDialog starts the same WiFi input screen
                // with the same code and extra.
                intent.putExtra("device_id", mDevice.getDeviceId());
                startActivityForResult(intent, 5);
            } else if (TitleClickStatus == 3) {
                // Passing false makes requestOpenBle show the dialog again even after it was
                // created by an earlier automatic prompt.
                requestOpenBle(false);
            }
        }
    };

    @Override
    protected void onClickRight() {

    }

    /**
     * Set in onStop and cleared in onResume, so callback re-registration and fragment refresh
     * happen only when the screen comes back after being stopped, not on its first resume.
     */
    private boolean isleave = false;
    /**
     * Built on the first call to getConfigNetTip and returned as-is after that.
     */
    private SpannableString spannableString;
    /**
     * 本地设置的默认刷牙时长 Default brushing duration set locally
     */
    private int defaultTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_main;
    }

    @Override
    protected void initView() {
        tab_layout = findViewById(R.id.tab_layout);
    }

    @Override
    protected void initData() {
        // Read once here and reused by the record, bind and offline requests; getToothConfig and
        // upDataConfig read the token from SP again at call time.
        token = SP.getInstance().getToken();
        // Must come before getConfigLocal, the fragment setup and the record requests, since all
        // of them dereference mUser.
        findCurrentUser();
        //上传设备信息到服务器 Update the device info on the server
        bindDevice(deviceid);
        // The local config is installed first so ToothConfig holds a bean even when the server
        // request below fails or is skipped; a server answer replaces it later.
        getConfigLocal();
        // Runs only when deviceid is zero or more; with a BLE link already present its answer is
        // followed by a fresh read of the device defaults (code 13).
        getToothConfig();
        //初始化Tab相关信息 Initialize Tab related information
        mTabLayouts = new ArrayList<TabLayoutBean>() {
            {
                // Entry order here must match mFragments below: position 0 is home, 1 history, 2
                // settings, and onTabSelected uses the tab position as the list index.
                add(new TabLayoutBean(getResources().getString(R.string.tooth_brush_device), R.drawable.tooth_brush_tab_layout_home_ic));
                add(new TabLayoutBean(getResources().getString(R.string.tooth_brush_data), R.drawable.tooth_brush_tab_layout_history_ic));
                add(new TabLayoutBean(getResources().getString(R.string.tooth_brush_setting), R.drawable.tooth_brush_tab_layout_setting_ic));
            }
        };
        //初始化碎片信息 Initialization fragment information
        homeFragment = new HomeFragment();
        // All three fragments get the device now; the BLE data object is handed to home and
        // settings later, in onServicesDiscovered.
        homeFragment.setDevice(mDevice);
        homeFragment.setFragmentToActivity(this);
        historyFragment = new HistoryFragment();
        historyFragment.setUser(mUser);
        historyFragment.setDevice(mDevice);
        historyFragment.setFragmentToActivity(this);
        settingFragment = new SettingFragment();
        settingFragment.setDevice(mDevice);
        settingFragment.setFragmentToActivity(this);
        //添加到集合中 Add to collection
        mFragments = new ArrayList<ToothbrushAppBaseFragment>() {
            {
                // Same order as mTabLayouts, so tab position i shows mFragments.get(i).
                add(homeFragment);
                add(historyFragment);
                add(settingFragment);
            }
        };
        // The tabs are added from the view's message queue, after the selection listener below is
        // already registered; adding the first tab to an empty TabLayout selects it, which fires
        // onTabSelected and shows the home fragment with its title.
        tab_layout.post(() -> {
            for (int i = 0; i < mTabLayouts.size(); i++) {
                View inflate = LayoutInflater.from(ToothBrushMainActivity.this).inflate(R.layout.item_tooth_brush_tab_layout, null);
                TextView tv_title = inflate.findViewById(R.id.tv_title);
                ImageView iv_img = inflate.findViewById(R.id.iv_img);
                tv_title.setText(mTabLayouts.get(i).getTitle());
                iv_img.setImageResource(mTabLayouts.get(i).getImg());
                tab_layout.addTab(tab_layout.newTab().setCustomView(inflate));
            }
        });
        //按钮选择监听，显示对应的 Select listeners to display the corresponding buttons
        tab_layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Reselecting the current tab does nothing, because onTabReselected is empty, so
                // only a change of tab swaps the fragment.
                showFragment(mFragments.get(position), position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Code 14 reads the newest local record into the home fragment and reloads the history
        // list, 350 ms from now.
        mHandler.sendEmptyMessageDelayed(14, 350);
        // This and getOffLineRecord both return at once when deviceid is negative, leaving the
        // screen on local data only.
        getHistoryRecord();
        //设备id有效时请求离线数据 Request offline data when the device id is valid
        getOffLineRecord();
    }


    /**
     * Hides the previous fragment, updates the title, then shows or adds the new one; each
     * fragment is added to frame_layout the first time and only shown afterwards, and
     * currentShowFragment is updated last so the next call hides the right one.
     */
    private void showFragment(ToothbrushAppBaseFragment fragment, int position) {
        hideFragment();
        setTitleForTab(position);
        // isAdded is true from the first add onward, so the add branch runs once per fragment.
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commitAllowingStateLoss();
        }
        // Remembered so hideFragment can hide it on the next tab change.
        currentShowFragment = fragment;
    }

    private void hideFragment() {
        // Null only before the first tab selection, in which case there is nothing to hide.
        if (currentShowFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(currentShowFragment).commit();
        }
    }

    /**
     * Position 0 shows an empty title with the back icon, 1 a left-aligned fixed title without
     * navigation icon, 2 an empty title without icon; any other position leaves the toolbar
     * unchanged.
     */
    private void setTitleForTab(int position) {
        switch (position) {
            case 0:
                tv_public_title.setText("");
                tb_public_title.setNavigationIcon(R.drawable.back);
                break;
            case 1:
                // Gravity is set only in this case, so the title stays left-aligned after
                // returning to the other tabs.
                tv_public_title.setGravity(Gravity.LEFT);
                tv_public_title.setText("刷牙记录");
                tb_public_title.setNavigationIcon(null);
                break;
            case 2:
                tv_public_title.setText("");
                tb_public_title.setNavigationIcon(null);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isleave) {
            isleave = false;
            if (toothBrushBleData != null) {
                // Callbacks are registered again on the current instance; in the
                // BleConnectingActivity path onServicesDiscovered does not register them, so this
                // is where that instance starts reporting here.
                toothBrushBleData.setToothBrushCallback(this);
                toothBrushBleData.setToothBrushWiFiCallback(this);
            }
            if (homeFragment != null) {
                homeFragment.RefreshUI();
                // The status is cleared first; when Bluetooth is off it is replaced by the
                // tap-to-open prompt and clicks are armed for action 3.
                homeFragment.setConnectStatus("", false, null);
                if (!bleIsOpen) {
                    homeFragment.setConnectStatus(getResources().getString(R.string.bluetooth_off_tips) + "," + getResources().getString(R.string.click_to_open_bluetooth_bt), false, onClickListener);
                    TitleClickStatus = 3;
                }
            }
            if (settingFragment != null) {
                settingFragment.RefreshUI();
            }
        }
    }

    @Override
    public void onServiceSuccess() {
        // Without a service reference nothing is registered and no scan is scheduled.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            // Code 1 starts the scan 500 ms after the callbacks point at this screen.
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //应用离开页面，云端与本地同步数据 Apply the cloud to leave the page and synchronize data with local
        isleave = true;
        // The upload work runs on a background thread, so leaving the screen is not delayed by it.
        uploadLocalToNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pushes the config and then clears ToothConfig and the BLE singleton in upDataResult.
        // When a push is made, that clearing happens only after the request returns, and leaves
        // what a main screen opened again meanwhile has put in their place.
        upDataConfig();
        // Only this screen's reference is dropped here; the singleton itself is cleared later in
        // upDataResult.
        toothBrushBleData = null;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Codes 3, 4, 12, 13 and 19 are device queries queued by initCmd and each is skipped when
        // no BLE data object exists; 2 is the token countdown tick, 14 the local refresh, 17 the
        // sync-done text, 18 the test-finish reply, 20 the rebind and 21 the WiFi name query.
        switch (msg.what) {
            case 1:
                startScanBleDevice();
                break;
            case 3:
                if (toothBrushBleData != null) {
                    toothBrushBleData.getBattery();
                }
                break;
            case 13://获取默认值，默认挡位
                if (toothBrushBleData != null) {
                    toothBrushBleData.getdefaultGearAndDuration();
                }
                break;
            case 12:
                if (toothBrushBleData != null) {
                    toothBrushBleData.queryBleStatus();
                }
                break;
            case 21:
                if (toothBrushBleData != null) {
                    //获取模组当前已经连接上的wifi名称 Obtain the WiFi name that the module has already connected to
                    toothBrushBleData.getConnectWifiName();
                }
                break;
            case 20:
                // Sends the id the brush reported as the new id and the current deviceid as the
                // one to replace.
                bindDevice(reportedDeviceId, deviceid);
                break;
            case 19:
                if (toothBrushBleData != null) {
                    //获取双挡模式 Get double gear position
                    toothBrushBleData.getTwoLevelDefault();
                }
                break;
            case 18:
                if (toothBrushBleData != null) {
                    toothBrushBleData.testFinishSuccess();
                }
                break;
            case 14:
                if (homeFragment != null) {
                    //显示本地最近一次刷牙的数据 Displays the most recent brushing data locally
                    ToothBrushRecord tootBrushRecord = DBHelper.getDbToothBrushHelper().getTootBrushRecord(mUser.getAppUserId(), mUser.getSubUserId(), deviceid);
                    if (tootBrushRecord == null) {
                        homeFragment.showValue(0, 0, 0, 0, 0);
                    } else {
                        homeFragment.showValue(tootBrushRecord.getCreateTime(),
                                tootBrushRecord.getBrushdefaultTime(),
                                tootBrushRecord.getBrushTime(),
                                tootBrushRecord.getBrushTimeLeft(),
                                tootBrushRecord.getBrushTimeRight());
                    }
                }
                if (historyFragment != null) {
                    historyFragment.initRecordData();
                }
                break;
            case 17:
                if (homeFragment != null) {
                    homeFragment.setConnectStatus(getResources().getString(R.string.tooth_brush_syn_data_success), false, null);
                }
                break;
            case 2: //获取Token刷新toothbrushDialog Get the Token refresh toothbrushDialog
                // Worked example: type 0 sets time to 15 and shows 15; each tick lowers it by one
                // and reschedules after one second, so the text runs 15, 14, ... 0, and the tick
                // after 0 dismisses the dialog, 16 seconds after the prompt, without rescheduling.
                if (time == 0) {
                    if (toothBrushDialogFragment != null) {
                        toothBrushDialogFragment.dismiss();
                    }
                } else {
                    time--;
                    if (toothBrushDialogFragment != null) {
                        toothBrushDialogFragment.setTips(getResources().getString(R.string.toothbrush_connected_time, "" + time), R.color.blue);
                    }
                    // One-second step; onGetTokenResult removes pending code 2 messages before
                    // starting a new chain, and code 3 removes them on success.
                    mHandler.sendEmptyMessageDelayed(2, 1 * 1000);
                }
                break;
            case 4:
                if (toothBrushBleData != null) {
                    toothBrushBleData.getSupportGears();
                }
                break;
        }
    }

    //获取当前子用户，找不到就使用主用户 Get the current sub user, fall back to the main user if not found
    private void findCurrentUser() {
        // The chosen sub-user is stored per device mac.
        String currenSubUserId = SPToothbrush.getInstance().getCurrenSubUserId(mac);
        mUser = DBHelper.getInstance().findUserId(currenSubUserId);
        //更新sub_user_Id
        if (mUser == null) {
            // When the stored id matches no user, the main user is used instead.
            mUser = DBHelper.getInstance().findUserMain();
            // Saving the main user's id makes the lookup above succeed on the next visit.
            SPToothbrush.getInstance().saveCurrenSubUserId(mac, mUser.getSubUserId());
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mBluetoothService != null) {
            //获取连接设备成功的mac地址 Obtain the MAC address of the connected device
            if (homeFragment != null) {
                // Service discovery is treated as the moment the link is usable, so the connected
                // text and clickable controls appear here, before the token handshake.
                homeFragment.setConnectStatus(getResources().getString(R.string.connected), false, null);
                homeFragment.setClickEnable(true);
            }
            if (settingFragment != null) {
                settingFragment.setClickEnable(true);
            }
            mBleDevice = mBluetoothService.getBleDevice(mac);
            // init builds the shared instance for this BleDevice; both fragments and this screen
            // then use the same getInstance result.
            ToothBrushBleData.init(mBleDevice);
            if (homeFragment != null) {
                // The settings fragment gets the same instance just below, so both send commands
                // through one object.
                homeFragment.setToothBrushBleData(ToothBrushBleData.getInstance());
            }
            if (settingFragment != null) {
                settingFragment.setToothBrushBleData(ToothBrushBleData.getInstance());
            }
            // With ISCONNECTBLEACTIVITY set, the rest of the handshake is left to
            // BleConnectingActivity (code 7); this screen registers its BLE callbacks on the new
            // instance in onResume, when it is back.
            if (BaseConfig.ISCONNECTBLEACTIVITY) {
                toothBrushBleData = ToothBrushBleData.getInstance();
                Intent intent = new Intent(ToothBrushMainActivity.this, BleConnectingActivity.class);
                intent.putExtra("notifyotheractivity", 7);
                startActivity(intent);
            } else {
                toothBrushBleData = ToothBrushBleData.getInstance();
                if (toothBrushBleData != null) {
                    toothBrushBleData.setToothBrushCallback(this);
                    toothBrushBleData.setToothBrushWiFiCallback(this);
                    //请求获取Token Request to obtain Token
                    toothBrushBleData.requestToken(SPToothbrush.getInstance().getTokenId());
                }
            }
        }
    }

    @Override
    public void onStartScan() {
        if (homeFragment != null) {
            homeFragment.setConnectStatus(getResources().getString(R.string.connecting_device), true, null);
        }
    }

    /**
     * Only a scan result whose mac string equals the bound mac exactly triggers a connect; results
     * from other devices leave the scan running.
     */
    @Override
    public void onScanning(BleValueBean bleValue) {
        //扫描到后，需要判断是否只自己所绑定的 Once detected, you will be asked if only you are bound
        if (mac.equals(bleValue.getMac())) {
            if (mBluetoothService != null) {
                //扫描到后，停止扫描马上开始连接蓝牙 After scanning, stop scanning and start connecting to Bluetooth immediately.
                mBluetoothService.stopScan();
                // The scan is stopped before connecting, so at most one connect is started per
                // matching result.
                mBluetoothService.connectDevice(mac);
            }
        }
    }

    @Override
    public void onScanFinish() {

    }

    @Override
    public void onScanTimeOut() {
        // A timeout leaves the home status as a retry prompt with action 1, which starts a new
        // scan on click.
        if (homeFragment != null) {
            homeFragment.setConnectStatus(getResources().getString(R.string.connected_failed_retry), false, onClickListener);
            TitleClickStatus = 1;
        }
        // With the separate connecting screen enabled, code 11 also opens it as the retry page.
        if (BaseConfig.ISCONNECTBLEACTIVITY) {
            Intent intent = new Intent(ToothBrushMainActivity.this, BleConnectingActivity.class);
            intent.putExtra("notifyotheractivity", 11);
            startActivity(intent);
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onDisConnected(String mac, int type) {
        // Disconnects of other devices are ignored; mac case is ignored in this comparison.
        if (mac.equalsIgnoreCase(this.mac)) {
            if (homeFragment != null) {
                homeFragment.setClickEnable(false);
                homeFragment.setConnectStatus(getResources().getString(R.string.connected_failed_retry), false, onClickListener);
                TitleClickStatus = 1;
            }
            if (settingFragment != null) {
                settingFragment.setClickEnable(false);
            }
            // Worked trace: with OtherScanCount at 0 and at 1 a disconnect rescans and increments
            // the count; the third disconnect finds 2 and opens the retry page, and later
            // disconnects open it again, since the count stays 2 in this code.
            if (BaseConfig.ISCONNECTBLEACTIVITY) {
                //被其它设备连接后，会一直断开，可以设置断开过多少次之后，跳转至重试页面 After being connected by other devices, it will disconnect all the time. You can set the number of disconnections, and after that, it will jump to the retry page
                if (OtherScanCount == 2) {
                    Intent intent = new Intent(ToothBrushMainActivity.this, BleConnectingActivity.class);
                    intent.putExtra("notifyotheractivity", 11);
                    startActivity(intent);
                } else {
                    OtherScanCount++;
                    startScanBleDevice();
                }
            }
        }
    }

    @Override
    public void onConnecting(String mac) {

    }

    @Override
    public void onConnectionSuccess(String mac) {

    }

    @Override
    public void unbindServices() {
        //离开后不再接收蓝牙回调 No BLE callbacks to this screen once it is gone
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
    }

    @Override
    public void bleClose() {
        // Runs on the UI thread because it updates the dialog and the home fragment's views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bleIsOpen = false;
                // True means the dialog appears here only if it has never been created on this
                // screen.
                requestOpenBle(true);
                if (homeFragment != null) {
                    homeFragment.setConnectStatus(getResources().getString(R.string.bluetooth_off_tips) + "," + getResources().getString(R.string.click_to_open_bluetooth_bt), false, onClickListener);
                }
                TitleClickStatus = 3;
            }
        });

    }

    @Override
    public void bleOpen() {
        bleIsOpen = true;
        startScanBleDevice();
    }

    /**
     * On the first call the dialog is created and shown whatever fromBleClose is. After that, true (from
     * bleClose) shows nothing, while false (the user tapping the status text) shows it again. So
     * the automatic prompt appears only once per screen instance.
     */
    private void requestOpenBle(boolean fromBleClose) {
        // The first call builds and shows the dialog; confirming launches the system request to
        // enable Bluetooth, and cancelling just closes it.
        if (bleopneDialog == null) {
            bleopneDialog = new HintDataDialog(this, null, getResources().getString(R.string.bluetooth_off_tips_txt), true, getResources().getString(R.string.cancel_bt), getResources().getString(R.string.turn_on_bt_txt),
                    new HintDataDialog.DialogListener() {
                        @Override
                        public void tvSucceedListener(View v) {
                            Intent requestBleOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(requestBleOpen);
                        }

                        @Override
                        public void tvCancelListener(View v) {

                        }
                    }
                    , getResources().getColor(R.color.lightGrayTextColor), getResources().getColor(R.color.public_white));
            bleopneDialog.setBottom(true);
            bleopneDialog.show();
        }
        // A user tap passes false and reshows the existing dialog; when the dialog was just
        // created above, this shows it a second time in the same call.
        if (!fromBleClose) {
            bleopneDialog.show();
        }

    }

    @Override
    public void onGetSupportGears(List<Integer> oneModeList, List<Integer> twoModeList) {
        //oneModeList 单挡支持的模式，twoModeList双挡支持的模式
        // oneModeList The single gear supports modes, and twoModeList the double gear supports modes.
        ModeBean modeBean = new ModeBean();
        // When any double-gear mode exists, -1 is appended to the single-gear list before storing;
        // for example single [1, 2, 3] and double [4] become single [1, 2, 3, -1] and double [4].
        // The append changes the list passed in by the callback.
        if (twoModeList.size() > 0) {
            oneModeList.add(-1);
            modeBean.setOneMode(oneModeList);
            modeBean.setTwoMode(twoModeList);
        } else {
            modeBean.setOneMode(oneModeList);
            modeBean.setTwoMode(twoModeList);
        }
        // Stored statically so the fragments read the supported modes from ToothConfig rather than
        // from this screen.
        ToothConfig.modeBean = modeBean;

    }

    @Override
    public void onGetBattery(int model, int battery) {
        // The home fragment reads the battery back from ToothConfig during RefreshUI; model is not
        // stored.
        ToothConfig.currentBattery = battery;
        if (homeFragment != null) {
            homeFragment.RefreshUI();
        }
    }

    @Override
    public void onGetTokenResult(int type) {
        // Type 0 means the brush waits for a button press and starts the countdown dialog; 3 is
        // success; 1, 2 and any other value skip the dialog handling and go straight to the device
        // queries.
        switch (type) {
            case 0://需要开始刷新倒计时，告诉用户按按钮 You need to start refreshing the countdown to tell the user to press the button
                if (toothBrushDialogFragment == null) {
                    // The dialog is built once with the device's bind image and URL, and reused
                    // for later prompts.
                    toothBrushDialogFragment = new ToothBrushDialogFragment(getResources().getString(R.string.toothbrush_connected_time, "" + time), DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), R.color.blue);
                }
                // time is reset on every type 0 result, and the dialog instance is reused, so a
                // repeated prompt restarts the count from 15 with a single tick chain.
                time = 15;
                toothBrushDialogFragment.setTips(getResources().getString(R.string.toothbrush_connected_time, "" + time), R.color.blue);
                toothBrushDialogFragment.show(getSupportFragmentManager());
                // Removing pending ticks first keeps a single countdown chain when the prompt
                // arrives again.
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessageDelayed(2, 1 * 1000);
                break;

            case 1://参数错误 Parameter error
                initCmd();
                break;
            case 2://电机没工作 Motor is not working
                initCmd();
                break;
            case 3: //认证成功
                // Stops the countdown so the dialog is not updated or dismissed by a late tick
                // after success.
                mHandler.removeMessages(2);
                if (toothBrushDialogFragment != null) {
                    toothBrushDialogFragment.dismiss();
                }
                initCmd();
                break;
            default:
                initCmd();
                break;
        }
    }

    /**
     * @Description 请求的命令 request command
     */
    private void initCmd() {
        // Starts the post-handshake queries: the device id right away, then default gear at 100
        // ms, battery at 200 ms, supported gears at 300 ms, device status at 450 ms and
        // double-gear default at 550 ms. Both the BLE object and the handler must exist, otherwise
        // nothing is requested.
        if (toothBrushBleData != null && mHandler != null) {
            //请求获取deviceid，等待回调 Request to obtain deviceid and wait for the callback
            toothBrushBleData.getDevicedid();
            //请求获取默认挡位，用作首页的刷牙模式 Request to obtain the default gear for the brushing mode on the homepage
            mHandler.removeMessages(13);
            mHandler.sendEmptyMessageDelayed(13, 100);
            //获取电量 Get battery
            mHandler.sendEmptyMessageDelayed(3, 200);
            //获取支持的挡位 Get supported gears
            mHandler.sendEmptyMessageDelayed(4, 300);
            //获取设备当前状态 Get device current status
            mHandler.sendEmptyMessageDelayed(12, 450);
            //一挡情况下，获取双挡情况 In the first gear, obtain the double gear situation
            mHandler.sendEmptyMessageDelayed(19, 550);
        }
    }

    @Override
    public void onGetManualParameter(int model, int pulse, int strength) { //自定义参数
        // Custom parameters
        ToothConfig.getToothBrushConfigBean().setManualDuty(ModeUtil.getDutyValue(strength));
        ToothConfig.getToothBrushConfigBean().setManualHz(ModeUtil.getHzModel(pulse));

    }

    @Override
    public void onSetDefaultModeAndManualModeResult(byte deal, int result) {
        // Only command 2 with result 0 is acted on; other commands and non-zero results leave the
        // config unchanged.
        if (deal == 2) {
            if (result == 0) {
                // Uses the duration last passed through toActivity type 15, so the fragment must
                // send it before the brush confirms.
                ToothConfig.getToothBrushConfigBean().setCurrentDuration(defaultTime);
                if (homeFragment != null) {
                    homeFragment.RefreshUI();
                }
                if (settingFragment != null) {
                    settingFragment.RefreshUI();
                }
            }
        }
    }

    @Override
    public void onGetDefaultGearAndDuration(int duration, int gear, int gearAndModel) {
        // Stores the brush's duration, mode and level, overwriting what the server config set;
        // getToothConfig schedules this query again so the brush's values win.
        ToothConfig.getToothBrushConfigBean().setCurrentDuration(duration);
        ToothConfig.getToothBrushConfigBean().setModeLevel(gearAndModel);
        ToothConfig.getToothBrushConfigBean().setCurrentMode(gear);
        // Manual parameters are fetched only for level 2 combined with manual mode, and arrive
        // later in onGetManualParameter.
        if (gearAndModel == 2 && gear == ModeUtil.MODE_MANUAL) {//两档自定义的才去获取自定义参数  Only two-speed custom parameters can be obtained
            toothBrushBleData.getManualParameter();
        }
        if (homeFragment != null) {
            homeFragment.RefreshUI();
        }
    }

    @Override
    public void onTestFinish(int brushTime, int brushTimeLeft, int brushTimeRight, int brushModel, int brushPower) {

        // brushPower goes into the first parameter, so it is stored as the record's battery and as
        // ToothConfig.currentBattery.
        saveToothBrushRecord(brushPower, brushTime, brushTimeLeft, brushTimeRight, brushModel);
        // Code 18 sends testFinishSuccess to the brush right after the record is handed to
        // storage.
        mHandler.sendEmptyMessage(18);
    }

    @Override
    public void onTryOutResult(int result) {

    }

    @Override
    public void onTwoLevelModeDefault(int gear) {
        // Stored statically for the fragments to read.
        ToothConfig.defaultTwoLevelMode = gear;
    }

    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int cmd, int state) {

    }

    /**
     * wifiConnect 3 means the module is on WiFi: its network name is queried and, while no id has
     * been reported yet, the device id too. Other values lead to the config dialog or the
     * config-net tip.
     */
    @Override
    public void onBleConnectStatus(int staus, int wifiConnect, int deviceConnect) {
        //3: wifi已连接 3: wifi connected
        if (wifiConnect == 3) {
            // The WiFi name query is delayed 300 ms and answers in onConnectedWifiName.
            mHandler.sendEmptyMessageDelayed(21, 300);
            if (reportedDeviceId == 0) {
                //请求获取deviceid，等待回调 Request to obtain deviceid and wait for the callback
                if (toothBrushBleData != null) {
                    toothBrushBleData.getDevicedid();
                }
            }
        }
        else {
            //没有有效的deviceid，弹出配网对话框 Without a valid deviceid, a Wi-Fi config dialog pops up
            if (deviceid < 0) {
                // A negative deviceid means no server id exists, so the user is asked to configure
                // WiFi.
                showDialog();
            } else {
                //这是设备已经获取到设备了的状态处理 This is the status processing of the device that has already obtained the device
                if (homeFragment != null) {
                    // With a known id the tip is shown instead and a click opens WiFi input
                    // (action 2).
                    homeFragment.setConnectStatus(getConfigNetTip(), false, onClickListener);
                    TitleClickStatus = 2;
                }
            }
        }
    }

    @Override
    public void onConnectedWifiName(String name) {
        // The name is trimmed before it is stored and before it is shown.
        ToothConfig.getToothBrushConfigBean().setWifiName(name.trim());
        homeFragment.setConnectStatus(getResources().getString(R.string.tooth_brush_conntect_current_net, name.trim()), false, null);
    }

    @Override
    public void onGetDeviceId(long deviceId) {
        // Stored even when 0 or unchanged, so onBleConnectStatus stops asking once a nonzero id is
        // recorded.
        reportedDeviceId = deviceId;
        // Worked example: deviceid -1 and reported 1234 writes 1234 to the config and, 300 ms
        // later, rebinds with new 1234 and old -1; a report equal to deviceid or of 0 does nothing
        // more.
        if (reportedDeviceId != 0 && reportedDeviceId != deviceid) {
            ToothConfig.getToothBrushConfigBean().setDeviceId(deviceId);
            // Removing pending code 20 keeps a burst of reports down to one rebind.
            mHandler.removeMessages(20);
            mHandler.sendEmptyMessageDelayed(20, 300);
        }

    }

    @Override
    public void onGetCurrentMac() {

    }

    /**
     * @Description 保存刷牙记录 Save the brushing record
     */
    private void saveToothBrushRecord(int currentBattery, int brushTime, int brushTimeLeft, int brushTimeRight, int brushModel) {
        // The record's battery also updates the shared battery value the home fragment shows.
        ToothConfig.currentBattery = currentBattery;
        ToothBrushRecord tootBrushRecord = new ToothBrushRecord();
        // The record is stamped with the phone's time when the result arrives, not a time from the
        // brush.
        tootBrushRecord.setCreateTime(System.currentTimeMillis());
        tootBrushRecord.setAppUserId(mUser.getAppUserId());
        tootBrushRecord.setDeviceId(deviceid);
        tootBrushRecord.setSubUserId(mUser.getSubUserId());
        //本地数据 Local data
        tootBrushRecord.setDataFrom(2);
        // -1 marks a record without a server id; getHistoryRecord maps it to 0 when it is the
        // newest local record.
        tootBrushRecord.setToothbrushId(-1L);
        // The default time comes from the current config, so it reflects the duration set when the
        // session ended.
        tootBrushRecord.setBrushdefaultTime(ToothConfig.getToothBrushConfigBean().getCurrentDuration());
        tootBrushRecord.setMac(mac);
        tootBrushRecord.setLastBattery(currentBattery);
        tootBrushRecord.setBrushTime(brushTime);
        tootBrushRecord.setBrushTimeLeft(brushTimeLeft);
        tootBrushRecord.setBrushTimeRight(brushTimeRight);
        tootBrushRecord.setBrushModel(brushModel);
        // uploadRecord decides between local-only storage and upload by deviceid.
        uploadRecord(tootBrushRecord);

    }

    /**
     * @Description 绑定设备回调的deviceid，成功后更新本地设备
     * Bind the deviceid reported by the device and update the local device on success
     */
    private void bindDevice(long newDeviceId, long oldDeviceId) {
        // Posts the device's details under the id the brush reported; only a reply with code 200
        // applies it to SP, mDevice, the database and deviceid, and a failure leaves everything as
        // before.
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), token, newDeviceId, mDevice.getRoomId(), mDevice.getDeviceName(), mDevice.getMac(),
                mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        if (bean.getCode() == 200) {
                            SPToothbrush.getInstance().setDeviceId(newDeviceId);
                            mDevice.setDeviceId(newDeviceId);
                            // The device row with the new id is added before the row under the old
                            // id is deleted.
                            DBHelper.getInstance().addDevice(mDevice);//更新数据库
                            // Update the database
                            DBHelper.getInstance().deleteDevice(oldDeviceId);
                            // From here on, uploads, record queries and config requests use the
                            // new id.
                            deviceid = newDeviceId;
                            //告知首页可以及时刷新数据
                            // Inform the home page to refresh the data in time
                            LocalBroadcastManager.getInstance(ToothBrushMainActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            // With a valid id in place, the server's offline records for it can
                            // now be fetched.
                            getOffLineRecord();
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {

                    }
                });
    }

    //上传设备信息到服务器 Update the device info on the server
    private void bindDevice(long deviceId) {
        // Only positive ids are sent; 0 and negative ids return without a request, and the reply
        // code does not change any state.
        if (deviceId <= 0) {
            return;
        }
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), token, deviceId, mDevice.getRoomId(), mDevice.getDeviceName(), mDevice.getMac(),
                mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        bean.getCode();
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {

                    }
                });
    }

    //判断是否绑定设备，确保本地的deviceID
    // Determine whether to bind the device to ensure the local deviceID
    private void checkOutDeviceIsOtherBind() {
        // Asks the server whether this mac is bound under the stored device id; it runs when a
        // fragment sends toActivity type 22, and a failed request changes nothing.
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.getDeviceIsBind(mUser.getAppUserId(), token, mac, mDevice.getType(), mDevice.getVid(), mDevice.getPid(),
                mDevice.getDeviceId(), new DeviceHttpUtils.OnDeviceIsBindListener() {
                    @Override
                    public void onSuccess(DeviceIsBindBean bean) {
                        if (bean.getCode() == 200) {
                            // Data 0, or data 1 without a device object, counts as not bound: the
                            // local device is deleted, listeners are told to refresh, and the app
                            // returns to its main screen.
                            if (bean.getData() == 0 || (bean.getData() == 1 && bean.getDevice() == null)) {
                                //设备未绑定，删除本地设备并返回首页 Device not bound: delete it locally and return to the home page
                                DBHelper.getInstance().deleteDevice(mDevice);
                                LocalBroadcastManager.getInstance(ToothBrushMainActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                ARouter.getInstance().build("/app/MainActivity").navigation();
                            } else if (settingFragment != null) {
                                // Any other successful answer lets the settings fragment run its
                                // own delete flow.
                                settingFragment.deleteDevice();
                            }
                        }
                    }

                    @Override
                    public void onFailed(DeviceIsBindBean bean) {

                    }
                });
    }

    /**
     * @Description 上传本地数据库联网没上传上去的数据 Upload data that was not uploaded to the network where the local database is located
     */
    private void uploadLocalToNet() {
        // Collects the records marked for upload for this user, sub-user, device id and mac, then
        // uploads them only when deviceid is positive and the list is not empty.
        List<ToothBrushRecord> toothBrushRecordList = DBHelper.getDbToothBrushHelper().getTootBrushRecordNeedUpLocalList(mUser.getAppUserId(), mUser.getSubUserId(), mDevice.getDeviceId(), mDevice.getMac());
        if (deviceid > 0 && toothBrushRecordList != null && toothBrushRecordList.size() > 0) {
            // One background thread issues the requests for all records in turn; each reply is
            // handled in its own listener.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (ToothBrushRecord bean : toothBrushRecordList) {
                        ToothbrushHttpUtil.getInstance().addToothBrush(bean.getAppUserId(), token, deviceid, bean.getSubUserId(), bean.getToothbrushId(), bean.getCreateTime(),
                                bean.getBrushdefaultTime(), bean.getBrushModel(), bean.getBrushTime(), bean.getBrushTimeLeft(), bean.getBrushTimeRight(), bean.getLastBattery(),
                                bean.getDataFrom(), new OnHttpNewListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        AddToothBrushBean reply = (AddToothBrushBean) t;
                                        if (reply != null) {
                                            if (reply.getData() != null) {
                                                ToothBrushBean itemBean = reply.getData();
                                                // A reply with data stores the server id and current
                                                // deviceid on the record before it is written back.
                                                bean.setToothbrushId(itemBean.getId());
                                                bean.setDeviceId(deviceid);
                                                DBHelper.getDbToothBrushHelper().addTootBrushRecord(bean);
                                            }
                                        }
                                    }

                                    @Override
                                    public <T> void onFailed(T t) {
                                        // On failure the record is written back unchanged, so it
                                        // keeps whatever marks it for the next upload.
                                        DBHelper.getDbToothBrushHelper().addTootBrushRecord(bean);
                                    }
                                });
                    }
                }


            }).start();
        }
    }

    /**
     * @Description 获取离线记录 Get offline records
     */
    private void getOffLineRecord() {
        // Negative ids return before any status text or request.
        if (deviceid < 0) {
            return;
        }

        if (homeFragment != null) {
            // The syncing text stays until code 17, no-new-data or a failed request replaces or
            // cancels it.
            homeFragment.setConnectStatus(getResources().getString(R.string.tooth_brush_syn_data), true, null);
        }
        // Code 17 at 10 seconds is the fallback success text; httpToLocal replaces it with a 100
        // ms one once records are stored.
        mHandler.sendEmptyMessageDelayed(17, 10000);
        // Offline records are requested for the device with the literal arguments 0 and 1 as
        // passed here.
        ToothbrushHttpUtil.getInstance().getToothBrushOffLineRecord(mUser.getAppUserId(), token, 0, 1, deviceid, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T t) {
                ToothBrushHttpBean bean = (ToothBrushHttpBean) t;
                if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                    // Code 17 tells httpToLocal to also push each record back to the server and to
                    // show the sync-done text when finished.
                    httpToLocal(bean.getData().getList(), 17);
                    ToothConfig.getToothBrushConfigBean().addUserNumber(bean.getData().getList().size());
                } else {
                    // With no records, the pending success text is cancelled and replaced right
                    // away by the no-new-data text.
                    mHandler.removeMessages(17);
                    if (homeFragment != null)
                        homeFragment.setConnectStatus(getResources().getString(R.string.tooth_brush_syn_data_no_new_data), false, null);

                }
            }

            @Override
            public <T> void onFailed(T t) {
                // nothing was synced: no sync-success text later
                mHandler.removeMessages(17);
            }


        });
    }

    /**
     * @Description 获取历史记录 Get Historical Records
     */
    private void getHistoryRecord() {
        // Negative ids return without a request; only local records are shown then.
        if (deviceid < 0) {
            return;
        }
        //获取本地最近一条数据的ID Obtain the ID of the latest local record
        ToothBrushRecord toothBrushRecord = DBHelper.getDbToothBrushHelper().getTootBrushRecord(mUser.getAppUserId(), mUser.getSubUserId(), deviceid);
        // 0 is sent when there is no local record or the newest one has only the local -1 id; for
        // example a newest record with server id 57 sends 57.
        long id = 0;
        if (toothBrushRecord != null) {
            id = toothBrushRecord.getToothbrushId();
        }
        ToothbrushHttpUtil.getInstance().getToothBrushRecord(mUser.getAppUserId(), token, mUser.getSubUserId(), id == -1 ? 0 : id, deviceid, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T t) {
                ToothBrushHttpBean bean = (ToothBrushHttpBean) t;
                if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                    // Code 0 means a plain store followed by the code 14 refresh, with no
                    // re-upload and no sync text.
                    httpToLocal(bean.getData().getList(), 0);
                }
            }

            @Override
            public <T> void onFailed(T t) {
            }

        });
    }

    /**
     * @param list 请求的List Requested List
     * @param what 区分离线和刷新
     * @Description 联网的记录转存到本地，离线记录还会再上传一次，完成后刷新界面
     * Store network records locally; offline records are uploaded again; refresh the UI afterwards
     */
    private void httpToLocal(List<ToothBrushBean> list, int what) {
        // Converts server records to local rows on a background thread and stores them in one
        // batch before refreshing through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The batch is written in one call after the loop, so the refresh sees all rows at
                // once.
                List<ToothBrushRecord> records = new ArrayList<>();
                for (ToothBrushBean bean : list) {
                    ToothBrushRecord tootBrushRecord = new ToothBrushRecord();
                    tootBrushRecord.setCreateTime(bean.getUploadTime());
                    tootBrushRecord.setAppUserId(bean.getAppUserId());
                    tootBrushRecord.setDeviceId(bean.getDeviceId());
                    // A sub-user id of -1 from the server is replaced by the current sub-user; for
                    // example -1 with current sub-user 3 stores 3.
                    tootBrushRecord.setSubUserId(bean.getSubUserId() == -1 ? mUser.getSubUserId() : bean.getSubUserId());
                    tootBrushRecord.setDataFrom(bean.getDataFrom());
                    tootBrushRecord.setToothbrushId(bean.getId());
                    // Numeric fields arrive as strings and are parsed; a missing default time
                    // becomes 0 while the other missing numbers stay null, for example "120"
                    // becomes 120.
                    tootBrushRecord.setBrushdefaultTime(bean.getBrushTimeDefault() != null ? Integer.parseInt(bean.getBrushTimeDefault()) : 0);
                    tootBrushRecord.setLastBattery(bean.getLastBattery() != null ? Integer.parseInt(bean.getLastBattery()) : null);
                    tootBrushRecord.setBrushTime(bean.getBrushTime() != null ? Integer.parseInt(bean.getBrushTime()) : null);
                    tootBrushRecord.setBrushTimeLeft(bean.getBrushTimeLeft() != null ? Integer.parseInt(bean.getBrushTimeLeft()) : null);
                    tootBrushRecord.setBrushTimeRight(bean.getBrushTimeRight() != null ? Integer.parseInt(bean.getBrushTimeRight()) : null);
                    tootBrushRecord.setBrushModel(bean.getBrushModel() != null ? Integer.parseInt(bean.getBrushModel()) : null);
                    records.add(tootBrushRecord);
                    // Offline records are also sent to the server again one by one, without
                    // waiting for the replies.
                    if (what == 17) {
                        upDataRecord(tootBrushRecord);
                    }
                }
                DBHelper.getDbToothBrushHelper().addTootBrushRecord(records);
                if (what == 17) {
                    // Replaces the 10-second fallback with a 100 ms sync-done message.
                    mHandler.removeMessages(17);
                    mHandler.sendEmptyMessageDelayed(17, 100);
                }
                // Coalesces the home and history refresh into one message 350 ms after storage.
                mHandler.removeMessages(14);
                mHandler.sendEmptyMessageDelayed(14, 350);
            }
        }).start();
    }

    /**
     * @param tootBrushRecord 刚刚存好的数据  data just stored
     * @Description 存储到本地和网络，没有deviceid时只存本地 Store to local and network. Without a deviceid, store the data locally only.
     */
    private void uploadRecord(ToothBrushRecord tootBrushRecord) {
        //没有deviceid，只存本地 Without a deviceid, only store locally
        if (deviceid < 0) {
            // Without a server id the record is written once, keeps -1 as its server id, and the
            // screen refreshes after 50 ms.
            DBHelper.getDbToothBrushHelper().addTootBrushRecord(tootBrushRecord);
            mHandler.removeMessages(14);
            mHandler.sendEmptyMessageDelayed(14, 50);
            return;
        }
        // The user count is raised before the request, whatever its outcome.
        ToothConfig.getToothBrushConfigBean().addUserNumber(1);
        ToothbrushHttpUtil.getInstance().addToothBrush(tootBrushRecord.getAppUserId(), token, deviceid, tootBrushRecord.getSubUserId(), tootBrushRecord.getToothbrushId(), tootBrushRecord.getCreateTime(),
                tootBrushRecord.getBrushdefaultTime(), tootBrushRecord.getBrushModel(), tootBrushRecord.getBrushTime(), tootBrushRecord.getBrushTimeLeft(), tootBrushRecord.getBrushTimeRight(), tootBrushRecord.getLastBattery(),
                tootBrushRecord.getDataFrom(), new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        AddToothBrushBean bean = (AddToothBrushBean) t;
                        if (bean != null) {
                            if (bean.getData() != null) {
                                ToothBrushBean itemBean = bean.getData();
                                // The server id replaces -1 before the row is written, so the
                                // record is stored once, already carrying its server id. A reply
                                // without data leaves -1: the record is stored local-only.
                                tootBrushRecord.setToothbrushId(itemBean.getId());
                            }
                        }
                        // Stored on success and on failure alike, so each finished session reaches
                        // the database exactly once here.
                        DBHelper.getDbToothBrushHelper().addTootBrushRecord(tootBrushRecord);
                        mHandler.removeMessages(14);
                        mHandler.sendEmptyMessageDelayed(14, 50);
                    }

                    @Override
                    public <T> void onFailed(T t) {
                        // A failed upload keeps the record local-only with id -1.
                        DBHelper.getDbToothBrushHelper().addTootBrushRecord(tootBrushRecord);
                        mHandler.removeMessages(14);
                        mHandler.sendEmptyMessageDelayed(14, 50);
                    }
                });
    }

    /**
     * @Description 更新一次，不用刷新界面，直接上传
     */
    private void upDataRecord(ToothBrushRecord tootBrushRecord) {
        // Fire-and-forget upload with the current deviceid; the replies are ignored because
        // httpToLocal already stores the batch itself.
        ToothbrushHttpUtil.getInstance().addToothBrush(tootBrushRecord.getAppUserId(), token, deviceid, tootBrushRecord.getSubUserId(), tootBrushRecord.getToothbrushId(), tootBrushRecord.getCreateTime(),
                tootBrushRecord.getBrushdefaultTime(), tootBrushRecord.getBrushModel(), tootBrushRecord.getBrushTime(), tootBrushRecord.getBrushTimeLeft(), tootBrushRecord.getBrushTimeRight(), tootBrushRecord.getLastBattery(),
                tootBrushRecord.getDataFrom(), new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T t) {

                    }

                    @Override
                    public <T> void onFailed(T t) {

                    }
                });
    }

    /**
     * @Description 获取服务器最新的配置信息并保存到本地
     *  Get the latest configuration from the server and save it locally
     */
    private void getToothConfig() {

        // Zero is accepted here, unlike the positive-only check in bindDevice.
        if (deviceid >= 0) {
            ToothbrushHttpUtil.getInstance().getToothBrushConfig(mUser.getAppUserId(), SP.getInstance().getToken(), mUser.getSubUserId(), deviceid, new OnHttpNewListener() {
                @Override
                public <T> void onSuccess(T t) {
                    ToothBrushConfigHttp bean = (ToothBrushConfigHttp) t;
                    if (bean != null && bean.getData() != null) {
                        // Saved to SP first, so getConfigLocal on the next visit starts from this
                        // server copy.
                        SPToothbrush.getInstance().saveBasicBrushParameter(bean.getData());
                        ToothConfig.setToothBrushConfigBean(bean.getData());
                        // When the brush is connected its defaults are read again 100 ms later so
                        // they overwrite the server's duration and mode; otherwise the home
                        // fragment redraws from the server config.
                        if (toothBrushBleData != null) {
                            mHandler.removeMessages(13);
                            mHandler.sendEmptyMessageDelayed(13, 100);
                        } else {
                            if (homeFragment != null)
                                homeFragment.RefreshUI();
                        }
                    }
                }

                @Override
                public <T> void onFailed(T t) {

                }
            });
        }

    }


    /**
     * @Description 获取本地的配置
     *  Obtain the local configuration
     */
    private void getConfigLocal() {
        // Reads the saved JSON for this mac; a result without a mac counts as missing.
        ToothBrushConfigBean localConfig = JsonHelper.transToObject(SPToothbrush.getInstance().getBasicBrushParameter(mac), ToothBrushConfigBean.class);
        if (localConfig != null && localConfig.getMac() != null) {
            ToothConfig.setToothBrushConfigBean(localConfig);
        } else {
            // The fallback bean starts with the given user, sub-user, deviceid and mac, so later
            // setters always have a bean to write into.
            ToothConfig.setToothBrushConfigBean(new ToothBrushConfigBean(-1L, mUser.getAppUserId(), mUser.getSubUserId(), deviceid, mac));
        }
    }

    /**
     * @Description 存贮配置文件
     */
    private void upDataConfig() {
        // Both the config bean and the BLE instance are captured now, so upDataResult compares
        // against the objects of this screen and not what a later screen installs.
        final ToothBrushConfigBean config = ToothConfig.getToothBrushConfigBean();
        final ToothBrushBleData bleData = ToothBrushBleData.getInstance();
        // A negative device id skips the network and goes straight to saving and clearing.
        if (config.getDeviceId() >= 0) {
            ToothbrushHttpUtil.getInstance().addToothBrushConfig(config, SP.getInstance().getToken(), new OnHttpNewListener() {
                @Override
                public <T> void onSuccess(T t) {
                    upDataResult(config, bleData);
                }

                @Override
                public <T> void onFailed(T t) {
                    upDataResult(config, bleData);
                }
            });
        } else {
            upDataResult(config, bleData);
        }
    }

    private void upDataResult(ToothBrushConfigBean config, ToothBrushBleData bleData) {
        // Exceptions during teardown are caught and printed, so none of them propagate from here.
        // A main screen opened again before the push returned has its own config, and once
        // connected its own BLE instance: those stay.
        try {
            // The config is saved locally whether the push succeeded or not, keyed by the bean's
            // own data.
            SPToothbrush.getInstance().saveBasicBrushParameter(config);
            // Reference comparison, so an equal-looking bean installed by a new screen is not
            // cleared.
            if (ToothConfig.getToothBrushConfigBean() == config) {
                ToothConfig.clearToothConfig();
            }
            if (ToothBrushBleData.getInstance() == bleData) {
                ToothBrushBleData.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void toActivity(int type, Object o) {
        // Codes from the fragments: 15 carries the new default duration as an Integer, 16 asks for
        // the local record refresh, 22 starts the server bind check; other codes are ignored.
        if (type == 15) {
            //设置了本地duration值 Set the local duration value
            defaultTime = (int) o;
        } else if (type == 16) {
            //用户切换了或者添加了用户 Users have been switched or added
            mHandler.sendEmptyMessage(14);
        } else if (type == 22) {
            //是否绑定为admin 是否解绑
            checkOutDeviceIsOtherBind();
        }
    }

    /**
     * @Description 还没有spannableString，则创建 Build the config-net tip once
     */
    private SpannableString getConfigNetTip() {

        // Built once and then reused, so the strings are read on the first call only.
        if (spannableString == null) {

            String onText = getString(R.string.tooth_brush_online_record_need_net_tip);
            String goonText = getString(R.string.tooth_brush_go_to_config_net);
            spannableString = new SpannableString(onText + goonText);
            // The first span covers the tip text and the second the action text; for example a
            // 10-character tip and 6-character action give ranges 0 to 10 and 10 to 16.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blackTextColor)), 0, onText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.smart_brush_them)), onText.length(), onText.length() + goonText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }
        return spannableString;


    }

    /**
     * @Description 提示
     */
    private void showDialog() {
        // The dialog fragment is created once and reconfigured on every call before it is shown.
        if (hintDataDialogFragment == null) {
            hintDataDialogFragment = HintDataDialogFragment.newInstance();
        }
        hintDataDialogFragment.setTitle(getResources().getString(R.string.tooth_brush_warm_prompt))
                .setOk(getResources().getString(R.string.tooth_brush_go_to_config_net), getResources().getColor(R.color.public_white), getResources().getDrawable(R.drawable.booth_bg_btn))
                .setCancel(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.publicWarningRed))
                .setContent(getString(R.string.tooth_brush_config_wifi_tip), true, 0).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
            @Override
            public void onSucceedListener(View v) {
                //去联网 To the Internet
                Intent intent = new Intent(ToothBrushMainActivity.this, ToothBrushInputWifiActivity.class);
                // Same launch as action 2 of the status text: the current device id goes in as
                // device_id with request code 5.
                intent.putExtra("device_id", mDevice.getDeviceId());
                startActivityForResult(intent, 5);
            }

            @Override
            public void onCancelListener(View v) {
            }
        })
                .show(getSupportFragmentManager());
    }

}
