/*
 * Hosts the blood-glucose screens and links the local user, a Bluetooth meter and server sync. On
 * start it picks the current user, syncs that user's records from the server into the local
 * database, then shows the measure tab. Once the Bluetooth service is ready, a delayed handler
 * message starts a scan. A matching advertisement leads to a connection, and service discovery
 * wires up the device-data helper. Its status, result and error callbacks then drive the measure
 * fragment. The result record is kept in a field between onResult and the "finished" status, and
 * each user switch is pushed to every fragment created so far.
 */
package zalvotia.net.modulebloodglucose.Activity;

import zalvotia.net.modulebloodglucose.Ble.BloodGlucoseBleDeviceData;
import zalvotia.net.modulebloodglucose.Fragment.BaseFragment;
import zalvotia.net.modulebloodglucose.Fragment.DataFragment;
import zalvotia.net.modulebloodglucose.Fragment.MeasureFragment;
import zalvotia.net.modulebloodglucose.Fragment.SettingFragment;
import zalvotia.net.modulebloodglucose.Interface.ToRefreshActivity;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;
import zalvotia.net.modulebloodglucose.Utils.BloodUnit;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Bloodglucose.BgluHttpUtils;
import com.normevik.httplib.device.Bloodglucose.BloodsugarBean;
import com.normevik.httplib.device.Bloodglucose.ListBloodSugarBean;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.menu.MenuAdapter;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the Bluetooth service callbacks, the fragments' refresh requests and the meter's data
 * callbacks, so one instance receives all three streams and routes them to the fragments it owns.
 */
public class BloodGlucoseMainActivity extends BaseBleActivity implements OnCallbackBle,
        ToRefreshActivity, BloodGlucoseBleDeviceData.BloodGlucoseCallback {
    private DataFragment dataFragment;
    private MeasureFragment measureFragment;
    /**
     * True only while the history tab is showing; onClickRight reads it to choose between sharing
     * and adding a record.
     */
    private boolean isShare;
    private SettingFragment settingFragment;
    /**
     * The fragment shown last, hidden before the next one is shown so that only one tab is visible
     * at a time.
     */
    private BaseFragment currentFragment;
    private DrawerLayout mDrFamily;
    private MenuUtils mMenuUtils;
    private User mUser;
    private BleDevice mBleDevice;
    /**
     * Whether Bluetooth is currently switched on
     */
    private boolean bleIsOpen = true;
    /**
     * Created on first need and then reused, so repeated Bluetooth-off events never stack several
     * dialogs.
     */
    private HintDataDialog bleopneDialog;
    /**
     * Holds the latest reading from onResult until status 4 hands it to the measure fragment and
     * clears it.
     */
    private BloodSugarRecord bloodGlucoseBean;

    @Override
    protected int getLayoutId() {
        return R.layout.blood_glucosr_activity_main;
    }

    @Override
    protected void initView() {
        mDrFamily = findViewById(R.id.drawer_layout_data);
        // Locked closed so swiping cannot open the user drawer; refreshfromFragment type 1 opens
        // and closes it in code.
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


    }

    @Override
    protected void initData() {
        // A stored sub user id of -1 is treated as no selection, so the main user is used and its
        // id stored.
        if (SPGlucose.getInstance().getSubUserId() != -1) {
            mUser = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
            if (mUser == null) {
                // Stored sub user no longer exists, fall back to the main user
                mUser = DBHelper.getInstance().findUserMain();
                SPGlucose.getInstance().saveCurrentSubUserId(mUser.getSubUserId());
            }
        } else {
            mUser = DBHelper.getInstance().findUserMain();
            SPGlucose.getInstance().saveCurrentSubUserId(mUser.getSubUserId());
        }
        // Runs before any fragment exists; its callback checks each fragment for null, so an early
        // reply only writes to the database.
        getAllData();
        measureFragment = new MeasureFragment();
        measureFragment.setToRefreshActivity(this);
        measureFragment.setmUser(mUser);
        // Only the measure tab is built at start; the history and settings fragments are created
        // on their first tab click and given the user then.
        showFragment(measureFragment);
    }


    @Override
    protected void bottom_measure_click() {

        // Clearing the flag makes the right title button open the add-record screen instead of
        // sharing.
        isShare = false;
        hideFragment();
        showFragment(measureFragment);

    }

    @Override
    protected void bottom_history_click() {
        if (dataFragment == null) {
            dataFragment = new DataFragment();
            dataFragment.setToRefreshActivity(this);
            dataFragment.setmUser(mUser);
        }
        hideFragment();
        showFragment(dataFragment);
        isShare = true;
        String name;
        // Long nicknames are cut for the title: a 30-character name shows its first 24 characters
        // followed by "...", while a 24-character name is kept whole.
        if (mUser.getNickname().length() > 24) {
            name = mUser.getNickname().substring(0, 24) + "...";
        } else {
            name = mUser.getNickname();
        }
        // The title pairs the record label at size 16 with the user name at size 12 in a second
        // colour.
        tv_public_title.setText(TextUtils.setTitleText(this, getString(R.string.bloodsugar_data_record),
                getResources().getColor(R.color.public_white), 16, name,
                getResources().getColor(R.color.public_white_t_50), 12));

    }

    @Override
    protected void bottom_personal_click() {
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
            settingFragment.setToRefreshActivity(this);
            settingFragment.setmUser(mUser);
        }
        hideFragment();
        showFragment(settingFragment);
        isShare = false;
    }

    @Override
    protected void onClickRight() {
        if (isShare) {
            // The share screen opens only when a local record exists for this device and user;
            // otherwise a short toast is shown.
            BloodSugarRecord sugar = DBHelper.getBloodSugar().getBloodSugarRecord(mDevice.getDeviceId(), mUser.getAppUserId(), mUser.getSubUserId());
            if (sugar != null) {
                Intent intent = new Intent(this, ShareActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, getResources().getString(R.string.bloodsugar_no_data), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Request code 10 is matched in onActivityResult so the fragments reload after a
            // record is added.
            startActivityForResult(new Intent(this, AddRecordActivity.class), 10);
        }
    }

    @Override
    protected void onClickDate() {
        // The history fragment exists only after its tab has been opened once, so before that the
        // date button does nothing.
        if (dataFragment != null) {
            dataFragment.showTimeSelect();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Message 2 is posted by onServiceSuccess after 500 ms and by onDisConnected after 200 ms,
        // so the first connect and every reconnect take this path.
        if (msg.what == 2) {
            // Default to unit 1 when the device has none yet, then scan
            if (mDevice.getUnit1() == null) {
                mDevice.setUnit1(BloodUnit.MMOL_L);
                DBHelper.getInstance().updateDevice(mDevice);
            }
            startScan();
        }
    }

    @Override
    public void onServiceSuccess() {
        // The callback is registered before the delayed scan message, so scan events from that
        // scan arrive here.
        mBluetoothService.setOnCallback(this);
        mHandler.sendEmptyMessageDelayed(2, 500);
    }

    @Override
    public void onStartScan() {
        if (measureFragment != null) {
            measureFragment.setTestStatus(getString(R.string.bloodsugar_connecting), true, null);
        }
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Scanning stops before connecting, and only for the advertised MAC equal to this device's
        // mac in any letter case.
        if (bleValueBean.getMac().equalsIgnoreCase(mac)) {
            // The scan is stopped before the connection is started, and only for the advertisement
            // whose MAC matches.
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(bleValueBean.getMac());
        }
    }

    @Override
    public void onScanTimeOut() {
        if (measureFragment != null) {
            // On a scan timeout the status line becomes a fixed tappable text, and tapping it
            // starts a new scan.
            measureFragment.setTestStatus("\u8fde\u63a5\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8fde", false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startScan();
                }
            });
        }
    }

    @Override
    public void onConnecting(String mac) {

    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Runs only while the service is bound, since both the device lookup and the helper setup
        // need it.
        if (mBluetoothService != null) {
            mBleDevice = mBluetoothService.getBleDevice(mac);
            if (measureFragment != null) {
                measureFragment.setConnectView();
            }

            // The helper must be initialised with the device before getInstance is used; the unit
            // and the callback are set before requestUnit sends its request.
            BloodGlucoseBleDeviceData.init(mBleDevice);
            BloodGlucoseBleDeviceData.getInstance().setUnit(mDevice.getUnit1());
            BloodGlucoseBleDeviceData.getInstance().setBloodGlucoseCallback(this);
            BloodGlucoseBleDeviceData.getInstance().requestUnit();
        }
    }

    @Override
    public void onDisConnected(String address, int connectStatus) {
        // Disconnects from other addresses are ignored; for this device the view shows the
        // disconnected state and a rescan follows after 200 ms.
        if (address.equalsIgnoreCase(mac)) {
            if (measureFragment != null) {
                measureFragment.setDisConnectView();
            }
            mHandler.sendEmptyMessageDelayed(2, 200);

        }
    }

    @Override
    public void bleClose() {
        // The work is posted to the UI thread because it changes fragment views and opens a
        // dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bleIsOpen = false;
                if (measureFragment != null) {
                    measureFragment.setTestStatus(getResources().getString(R.string.bluetooth_off_tips) + "," + getResources().getString(R.string.click_to_open_bluetooth_bt),
                            false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap after Bluetooth has come back on does nothing, because
                                    // bleOpen has set the flag to true.
                                    if (!bleIsOpen) {
                                        requestOpenBle(false);
                                    }
                                }
                            });
                }
                // Passing true shows the dialog only when it is first created; later calls from
                // this path leave it hidden.
                requestOpenBle(true);
            }
        });
    }

    @Override
    public void bleOpen() {
        bleIsOpen = true;
        startScan();
    }


    /**
     * Builds the "turn on Bluetooth" dialog once and shows it at creation; with isShow false, as
     * from the status-line tap, it is shown again on every call.
     */
    private void requestOpenBle(boolean isShow) {
        if (bleopneDialog == null) {
            bleopneDialog = new HintDataDialog(this,
                    null, getResources().getString(R.string.bluetooth_off_tips_txt)
                    , true,
                    getResources().getString(R.string.cancel_bt),
                    getResources().getString(R.string.turn_on_bt_txt)
                    , new HintDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View v) {
                    // Asks the system to enable Bluetooth through the standard adapter request
                    // intent.
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(intent);
                }

                @Override
                public void tvCancelListener(View v) {

                }

            }, getResources().getColor(R.color.lightGrayTextColor), getResources().getColor(R.color.public_white));
            bleopneDialog.setBottom(true);

            bleopneDialog.show();
        }
        if (isShow) {
        } else {
            bleopneDialog.show();
        }
    }



    /**
     * Fills the drawer with users. An item with a null user starts user creation; any other item
     * makes that user current. The drawer closes after either choice.
     */
    private void initMenu() {
        if (mMenuUtils == null) {
            mMenuUtils = new MenuUtils(this);
        }
        mMenuUtils.init(false, mUser.getSubUserId(), new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, User bean) {
                if (bean == null) {
                    startActivityToCreateUser();
                } else {
                    mUser = bean;
                    // The id is stored so that initData picks the same user on the next launch.
                    SPGlucose.getInstance().saveCurrentSubUserId(bean.getSubUserId());
                    if (measureFragment != null) {
                        measureFragment.setmUser(mUser);

                    }

                    if (settingFragment != null) {
                        settingFragment.setmUser(mUser);
                    }
                    if (dataFragment != null) {
                        dataFragment.setmUser(mUser);
                    }
                    // The newly chosen user's records are then synced from the server.
                    getAllData();
                }
                mDrFamily.closeDrawer(GravityCompat.START);
            }
        }, this);
        mMenuUtils.refreshData();
    }

    /**
     * Opens the screen for creating a new sub user
     */
    private void startActivityToCreateUser() {
        Intent intent = new Intent(this, OtherAcitvity.class);
        intent.putExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, 5);
        // Type 5 is passed as the extra and request code 6 is used; onActivityResult acts only
        // when the result code is 5.
        startActivityForResult(intent, 6);
    }

    /**
     * An already added fragment is just shown; otherwise it is added to the container.
     * commitAllowingStateLoss keeps a commit made after the state is saved from throwing.
     */
    private void showFragment(BaseFragment baseFragment) {
        currentFragment = baseFragment;
        if (baseFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(baseFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.main_fl, baseFragment).commitAllowingStateLoss();

        }
    }

    /**
     * This must run before showFragment, because showFragment replaces currentFragment with the
     * fragment being shown.
     */
    private void hideFragment() {
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 6 is user creation and code 10 is adding a record; other codes are passed only to
        // super.
        if (requestCode == 6) {
            if (resultCode == 5) {
                // The user is reloaded by the stored sub user id and passed to each fragment
                // created so far.
                mUser = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
                if (measureFragment != null) {
                    measureFragment.setmUser(mUser);
                }
                if (dataFragment != null) {
                    dataFragment.setmUser(mUser);
                }

                if (settingFragment != null) {
                    settingFragment.setmUser(mUser);
                }
            }
        } else if (requestCode == 10) {
            // After a record is added, the measure fragment fetches its newest record and the
            // history fragment is given the current user again.
            if (resultCode == AddRecordActivity.RESULT_ADD) {
                if (measureFragment != null) {
                    measureFragment.getNewRecord();
                }
                if (dataFragment != null) {
                    dataFragment.setmUser(mUser);
                }

            }
        }

    }

    @Override
    public void refreshfromFragment(int type, Fragment fragment, Object object) {
        // Type codes sent by fragments: 1 toggles the drawer, 3 reloads the user, 8 and 9 show or
        // hide the date menu item, 11 fetches the newest record, and 12 gives the history fragment
        // the current user. Any other code is ignored.
        switch (type) {
            case 1:
                // Toggle the user drawer
                if (mUser == null) {
                    return;
                }
                // The menu is rebuilt on every toggle, so the list reflects users created since
                // the last time.
                initMenu();
                if (mDrFamily.isDrawerOpen(GravityCompat.START)) {
                    mDrFamily.closeDrawer(GravityCompat.START);
                } else {
                    mDrFamily.openDrawer(GravityCompat.START);
                }
                break;
            case 3:
                // Reload the current user
                mUser = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());

                if (measureFragment != null) {
                    measureFragment.setmUser(mUser);
                }
                break;
            case 9:
                if (dateItem != null) {
                    dateItem.setVisible(false);
                }
                break;
            case 11:

                if (measureFragment != null) {
                    measureFragment.getNewRecord();
                }
                break;
            case 8:
                if (dateItem != null) {
                    dateItem.setIcon(R.mipmap.bloodsugar_date_date_ic);
                    dateItem.setVisible(true);
                }
                break;
            case 12:
                if (dataFragment != null) {
                    dataFragment.setmUser(mUser);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Stores the units supported by the device
     *
     * @param supportUnitBeans supported units
     */
    @Override
    public void onSupportUnit(List<SupportUnitBean> supportUnitBeans) {
        if (supportUnitBeans != null) {
            // The list is stored on the device row as a JSON string and saved through addDevice; a
            // null list leaves the row unchanged.
            mDevice.setSupportUnit(new Gson().toJson(supportUnitBeans));
            DBHelper.getInstance().addDevice(mDevice);
        }
    }

    /**
     * Device measuring status
     *
     * @param status 1: waiting for test strip; 2: waiting for blood sample; 3: analysing; 4: test finished
     */

    @Override
    public void onDeviceStatus(int status) {
        // Statuses 2 and 3 mark the status text as waiting, and statuses 1 to 3 clear the shown
        // value. Status 4 passes the held reading and then clears it, so a second status 4 with no
        // new result passes null.
        if (measureFragment != null) {
            String text;
            boolean isWait = false;
            switch (status) {
                case 1:
                    text = getString(R.string.bloodsugar_status_wait_paper);
                    measureFragment.clearValue();
                    break;
                case 2:
                    text = getString(R.string.bloodsugar_get_blood_sample);
                    isWait = true;
                    measureFragment.clearValue();
                    break;
                case 3:
                    text = getString(R.string.bloodsugar_blood_analysis);
                    isWait = true;
                    measureFragment.setTestingView();
                    measureFragment.clearValue();
                    break;
                case 4:
                    text = getString(R.string.bloodsugar_test_finish);
                    measureFragment.testFinish(bloodGlucoseBean);
                    bloodGlucoseBean = null;


                    break;
                default:
                    // An unknown status leaves both the status text and the shown value unchanged.
                    text = null;
                    break;

            }
            if (text != null) {
                measureFragment.setTestStatus(text, isWait, null);
            }
        }
    }

    /**
     * Measured result from the device
     */

    @Override
    public void onResult(int type, float value, int unit, int point) {

        // Every result builds a fresh record stamped with the current time, which is also used as
        // the upload time.
        bloodGlucoseBean = new BloodSugarRecord();
        bloodGlucoseBean.setCreateTime(System.currentTimeMillis());
        bloodGlucoseBean.setUploadTime(bloodGlucoseBean.getCreateTime());
        bloodGlucoseBean.setBsPoint(point);
        bloodGlucoseBean.setBsUnit(unit);
        bloodGlucoseBean.setBsValue(value);
        bloodGlucoseBean.setBsPoint(point);
        if (measureFragment != null) {
            measureFragment.showTestIng(bloodGlucoseBean);
        }


    }

    /**
     * Shows the error reported by the device
     *
     * @param errorCode error code
     */
    @Override
    public void onErrorCode(int errorCode) {
        // The test view is closed with no record first. Codes 1 to 7 map to their messages, and
        // any other code still opens the dialog with null content.
        if (measureFragment != null) {
            measureFragment.testFinish(null);
        }
        String tips;
        switch (errorCode) {
            case 1:
                tips = getString(R.string.bloodsugar_error_tip1);
                break;
            case 2:
                tips = getString(R.string.bloodsugar_error_tip2);
                break;
            case 3:
                tips = getString(R.string.bloodsugar_error_tip3);
                break;
            case 4:
                tips = getString(R.string.bloodsugar_error_tip4);
                break;
            case 5:
                tips = getString(R.string.bloodsugar_error_tip5);
                break;
            case 6:
                tips = getString(R.string.bloodsugar_error_tip6);
                break;
            case 7:
                tips = getString(R.string.bloodsugar_error_tip7);
                break;
            default:
                tips = null;
                break;
        }
        HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.bloodsugar_error), getResources().getColor(R.color.publicWarningRed), 18)
                .setContent(tips, true, getResources().getColor(R.color.blackTextColor)).setOk(getResources().getString(R.string.got_bt), 0)
                .setCancel(null, 0).show(getSupportFragmentManager());
    }

    /**
     * Fetches records newer than the latest local one from the server and stores them
     */

    private void getAllData() {
        // If the local record has a bsId that is set and not -1, that id is sent as lastId; if
        // there is no record, or it has no id, 0 is sent. For example, bsId 42 sends 42.
        BloodSugarRecord bloodGlucoseBean = DBHelper.getBloodSugar().getBloodSugarRecord(mDevice.getDeviceId(), mUser.getAppUserId(), mUser.getSubUserId());

        long lastId = 0;
        if (bloodGlucoseBean != null) {
            if (bloodGlucoseBean.getBsId() != null && bloodGlucoseBean.getBsId() != -1) {
                lastId = bloodGlucoseBean.getBsId();
            }
        }
        BgluHttpUtils.getInstance().getBloodSugarData(mUser.getAppUserId(), SP.getInstance().getToken(),
                mDevice.getDeviceId(), mUser.getSubUserId(), lastId, new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        // The reply is cast to the list type; a reply without data or without a
                        // list stores nothing and refreshes no fragment.
                        ListBloodSugarBean bloodGluBean = (ListBloodSugarBean) data;
                        if (bloodGluBean.getData() != null && bloodGluBean.getData().getList() != null) {
                            List<BloodSugarRecord> bloodSugarBeans = new ArrayList<>();
                            List<BloodsugarBean> bloodList = bloodGluBean.getData().getList();
                            for (BloodsugarBean bloodsugarBean : bloodList) {
                                // Each item is converted inside its own try, so a bad number skips
                                // only that record and the rest are still saved.
                                try {
                                    BloodSugarRecord bloodGlucoseBean = new BloodSugarRecord();
                                    bloodGlucoseBean.setAppUserId(bloodsugarBean.getAppUserId());
                                    bloodGlucoseBean.setDeviceId(bloodsugarBean.getDeviceId());
                                    bloodGlucoseBean.setSubUserId(bloodsugarBean.getSubUserId());
                                    bloodGlucoseBean.setUploadTime(bloodsugarBean.getUploadTime());

                                    bloodGlucoseBean.setBsId(bloodsugarBean.getId());
                                    bloodGlucoseBean.setBsStandard(Float.parseFloat(bloodsugarBean.getGluFastingStandard()));
                                    bloodGlucoseBean.setBsUnit(Integer.parseInt(bloodsugarBean.getGluUnit()));
                                    bloodGlucoseBean.setBsValue(Float.parseFloat(bloodsugarBean.getGluFasting()));
                                    // The server keeps no decimal count: it is the one of the value as uploaded.
                                    bloodGlucoseBean.setBsPoint(Math.max(0, new BigDecimal(bloodsugarBean.getGluFasting()).stripTrailingZeros().scale()));
                                    bloodGlucoseBean.setGluFastingResult(Integer.parseInt(bloodsugarBean.getGluFastingResult()));
                                    bloodGlucoseBean.setTimeType(bloodsugarBean.getGluEatType());
                                    bloodGlucoseBean.setGluFastingInterval(bloodsugarBean.getGluFastingInterval());
                                    // The month, the day and their joined "date-day" key are all
                                    // derived from the upload time.
                                    bloodGlucoseBean.setTimeDate(TimeUtils.longtoYM(bloodGlucoseBean.getUploadTime()));
                                    bloodGlucoseBean.setTimeDay(Integer.parseInt(TimeUtils.longtoDay(bloodGlucoseBean.getUploadTime())));
                                    bloodGlucoseBean.setTimeAllDate(bloodGlucoseBean.getTimeDate() + "-" + bloodGlucoseBean.getTimeDay());
                                    bloodSugarBeans.add(bloodGlucoseBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // The converted records are saved in one call, then the fragments that
                            // exist are refreshed from the database.
                            DBHelper.getBloodSugar().addBloodSugarRecord(bloodSugarBeans);

                            if (measureFragment != null) {

                                measureFragment.getNewRecord();
                            }

                            if (dataFragment != null) {
                                dataFragment.setmUser(mUser);
                            }
                        }
                    }

                    @Override
                    public <T> void onFailed(T data) {

                    }
                });
    }

    @Override
    public void onData(String data) {
    }

    @Override
    public void onSetUnitResult(int result) {
    }

    @Override
    public void onVersion(String version) {

    }
    @Override
    public void onServiceErr() {


    }

    @Override
    public void unbindServices() {

    }

}
