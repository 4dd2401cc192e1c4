/*
 * Runs a Bluetooth LE scan for one device type and lets the user pick a device that is not yet
 * bound. When the base class reports the Bluetooth service bound, this activity registers itself
 * as the scan callback, checks permissions and then posts SCAN_DEVICE. SCAN_DEVICE scans for 30
 * seconds with two service UUIDs and is posted again after a timeout, on resume and when Bluetooth
 * turns on. A scan result becomes a ScanDevicesBean for ScanDeviceFragment when its cid matches
 * the requested type and its MAC is not among the known devices. Picking one posts ADD_Device,
 * which detaches the service and opens the bind screen with the unit list and version gathered
 * from the device callbacks.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.elink.activity.device.bean.ScanDevicesBean;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Its scan, unit and version callbacks are registered on the service in onServiceSuccess and
 * cleared again when ADD_Device is handled.
 */
public class ScanDeviceActivity extends BleAppBaseActivity implements OnCallbackBle, OnScanFilterListener, OnBleVersionListener {

    private static String TAG = ScanDeviceActivity.class.getName();

    private FragmentManager mFragmentManager;
    /**
     * Scan results already handled in this screen; qualifiedDevice uses it only to drop repeated
     * reports, and nothing here clears it.
     */
    private ArrayList<BleValueBean> mList;
    private ScanDeviceFragment mScanDeviceFragment;
    //选中的设备
    private ScanDevicesBean scanDevicesBean;
    //绑定服务
    private static final int BIND_SERVER_OK = 2;
    private static final int BIND_SERVER_ERR = 3;
    private static final int SCAN_DEVICE = 4;

    private static final int ADD_Device = 300;
    /**
     * Length of one scan in milliseconds (30 s), also used as the delay of the BIND_FAILURE
     * message posted when a scan starts.
     */
    private int scanOut = 30000;
    private Intent intent;


    /**
     * Devices the user already has, both shared ones and those of the selected home; initSaveMac
     * fills it and isPresenceCurrentFamily searches it by MAC so those devices are not offered
     * again.
     */
    private Set<Device> mSet;
    /**
     * Requested device type from the "deviceType" extra, or 0 when the extra is absent; onScanning
     * matches scan results against it.
     */
    private int mCid = 0;
    /**
     * A known device of type 29, if any; while it is set, picking another type-29 device shows a
     * dialog instead of binding.
     */
    private Device mBindWatchDevice = null;

    //发现服务
    private static final int CONNECT_SUCCESS = 6;
    private static final int BIND_SUCCESS = 200;
    private static final int BIND_FAILURE = 400;
    /**
     * Unit list as JSON and the version reported by the device; both are forwarded as extras and
     * may still be null when ADD_Device runs.
     */
    private String mUnitStr;
    private String mVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case ADD_Device:
                //添加设备
                if (scanDevicesBean != null) {
                    // Drops pending result messages so they do not arrive after this screen has
                    // handed over to the bind screen.
                    mHandler.removeMessages(BIND_FAILURE);
                    mHandler.removeMessages(BIND_SUCCESS);
                    // Listeners are cleared before unbinding so late scan or version callbacks do
                    // not reach a finishing activity.
                    if (mBluetoothService != null) {
                        mBluetoothService.setOnCallback(null);
                        mBluetoothService.setOnScanFilterListener(null);
                    }
                    unbindServices();
                    // The type picks the bind screen: 18 opens the toothbrush screen, 29, 65536
                    // and 65557 open NotConnectBindDeviceActivity, and any other type opens
                    // BindDeviceActivity.
                    switch (scanDevicesBean.getType()) {
                        case 18:
                            intent = new Intent(mContext, BindDeviceToothBrushActivity.class);
                            break;
                        case 29:
                        case 65536:
                        case 65557:
                            intent = new Intent(mContext, NotConnectBindDeviceActivity.class);
                            break;
                        default:
                            intent = new Intent(mContext, BindDeviceActivity.class);
                            break;
                    }
                    intent.putExtra("deviceType", scanDevicesBean.getType());
                    intent.putExtra("deviceVid", scanDevicesBean.getVid());
                    intent.putExtra("devicePid", scanDevicesBean.getPid());
                    intent.putExtra("deviceMac", scanDevicesBean.getMac());
                    intent.putExtra("deviceUnitAll", mUnitStr);
                    intent.putExtra("device_version", mVersion);
                    intent.putExtra("BingIconUrl", scanDevicesBean.getBigIconUrl());
                    intent.putExtra("IconUrl", scanDevicesBean.getIconurl());
                    intent.putExtra("device_name", scanDevicesBean.getDeviceName());
                    startActivity(intent);
                }
                // Runs even when nothing was selected, so this message always closes the scan
                // screen.
                finish();
                break;
            case SCAN_DEVICE:
                //扫描设备
                if (mBluetoothService != null) {
                    // Only devices advertising one of these two services are reported; scanOut is
                    // passed as the scan length.
                    mBluetoothService.scanLeDevice(scanOut, new UUID[]{BleConfig.UUID_SERVER_AILINK, BleConfig.UUID_SERVER_BROADCAST_AILINK});
                    L.i(TAG, "开始搜索");
                    //超时停止扫描蓝牙
                    mHandler.sendEmptyMessageDelayed(BIND_FAILURE, scanOut);
                }

                break;
            case BIND_SERVER_ERR:
                L.e(TAG, "绑定服务失败");
                myFinish();
                break;
            case BIND_SERVER_OK:
                // Clears other queued copies so a queued duplicate does not start the permission
                // check a second time; a granted check posts SCAN_DEVICE.
                mHandler.removeMessages(BIND_SERVER_OK);
                initPermissions();
                break;
        }
    }

    @Override
    protected void initData() {
        mList = new ArrayList<>();
        // Loads the known-device set and the bound watch that qualifiedDevice and the watch check
        // below depend on.
        initSaveMac();
        // The fragment and its listener are created only once, while the device type is set again
        // on every call.
        if (mScanDeviceFragment == null) {
            mScanDeviceFragment = new ScanDeviceFragment();
            mScanDeviceFragment.setOnSelectDevice(new ScanDeviceFragment.OnSelectDevice() {
                @Override
                public void selectDevice(ScanDevicesBean scanDevicesBean) {
                    //选中蓝牙设备处理
                    stopScanBle();
                    //已绑定过手表时提示
                    if (mBindWatchDevice != null && scanDevicesBean.getType() == 29) {
                        HintDataDialogFragment.newInstance()
                                .setTitle(getString(R.string.tip))
                                .setContent(getString(R.string.bound_watch_to_unbind), true)
                                .setCancel(getString(R.string.cancel_bt), 0)
                                .setOk(getString(R.string.ok_bt), 0)
                                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                                    @Override
                                    public void onSucceedListener(View view) {
                                        // Leaves the scan and opens the screen of the watch that
                                        // is already bound, instead of binding a new one.
                                        finish();
                                        AppStart.startModuleActivity(mContext, mBindWatchDevice.getType(), mBindWatchDevice.getDeviceId(), mBindWatchDevice.getDeviceName());
                                    }
                                }).show(getSupportFragmentManager());
                    } else {
                        // Stores the pick in the field, which is what ADD_Device reads.
                        ScanDeviceActivity.this.scanDevicesBean = scanDevicesBean;
                        mHandler.sendEmptyMessage(ADD_Device);
                    }
                }
            });
        }
        mScanDeviceFragment.setDeviceType(mCid);
        // Replaces whatever is in R.id.frameLayout; this relies on mFragmentManager having been
        // set in initView.
        addFragment(mScanDeviceFragment);
    }



    /**
     * 显示fragment
     *
     * @param fragment 要显示的fragment
     */
    private void addFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    protected void initView() {
        mFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        mCid = intent.getIntExtra("deviceType", 0);


    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        // Scanning begins only after the permission check succeeds.
        mHandler.sendEmptyMessage(SCAN_DEVICE);
    }

    /**
     * 初始化当前家庭
     */
    private void initSaveMac() {
        // A set that already exists is emptied so that a second call rebuilds it from the database
        // alone.
        if (mSet == null) {
            mSet = new ArraySet<>();
        } else {
            mSet.clear();
        }
        long familyId = SP.getInstance().getSelectedHomeId();
        List<Device> shareDeviceList = DBHelper.getInstance().findShareDeviceList();
        if (shareDeviceList != null) {
            mSet.addAll(shareDeviceList);
        }
        List<Device> familyDeviceList = DBHelper.getInstance().findFamilyDeviceListSQL(familyId);
        if (familyDeviceList != null) {
            mSet.addAll(familyDeviceList);
        }
        // If several type-29 devices exist, the last one in iteration order is kept; the field is
        // not reset when none is found.
        for (Device device : mSet) {
            if (device.getType() == 29) {
                mBindWatchDevice = device;
            }
        }
    }

    /**
     * 判断是否是当前家庭
     *
     * @param mac 设备mac
     * @return 已存在的设备,不存在返回null
     */
    private Device isPresenceCurrentFamily(String mac) {
        // A null or empty set returns null, so every scanned device counts as new.
        if (mSet != null && !mSet.isEmpty()) {
            for (Device device : mSet) {
                // MAC match ignores case, so "AA:BB" and "aa:bb" count as the same device; devices without a MAC never match.
                if (device.getMac() != null && device.getMac().equalsIgnoreCase(mac)) {
                    return device;
                }
            }
        }
        return null;
    }


    //绑定服务成功
    @Override
    public void onServiceSuccess() {
        // Callbacks are registered only when the service reference exists, and BIND_SERVER_OK then
        // continues the start-up through the handler.
        if (mBluetoothService != null) {
            BleLog.e(TAG, "绑定服务成功");
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            mHandler.sendEmptyMessage(BIND_SERVER_OK);
        }
    }

    //绑定服务失败
    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Debounces the discovery: a new discovery within 500 ms replaces the pending
        // CONNECT_SUCCESS.
        mHandler.removeMessages(CONNECT_SUCCESS);
        mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 500);
    }

    //扫描返回
    @Override
    public void onScanning(BleValueBean result) {
        BleLog.e(TAG, "添加设备" + result.getDevice().getName());
        int cid = result.getCid();
        // Broadcast results are taken when scanning for type 14 or for their own offset type, with the
        // type offset by 65535. For example, cid 1 becomes 65536.
        if (result.isBroadcastModule() && (mCid == 14 || cid + 65535 == mCid)) {
            qualifiedDevice(result, cid + 65535);
        } else if (cid == mCid) {
            BleLog.e(TAG, mCid + "  " + result.getName() + "  " + result.getCid() + "  " + result.getMac());
            qualifiedDevice(result, cid);

        }

    }

    private void qualifiedDevice(BleValueBean result, int deviceType) {
        // A result is recorded even when it turns out to be a known device, so it is never looked
        // up again.
        if (!mList.contains(result)) {
            mList.add(result);
            Device device = isPresenceCurrentFamily(result.getMac());
            //未添加的设备
            if (device == null) {
                BleLog.e(TAG, "添加设备" + result.getMac());
                ScanDevicesBean scanDevice = new ScanDevicesBean();
                // Provisional name for the type; the fragment overwrites it when its customization
                // lookup succeeds.
                scanDevice.setDeviceName(DeviceTypeUtils.getDeviceBindName(mContext, deviceType));
                scanDevice.setMac(result.getMac());
                scanDevice.setType(deviceType);
                scanDevice.setPid(result.getPid());
                scanDevice.setVid(result.getVid());
                // The RSSI of the scan result is kept as the signal strength shown for the device.
                scanDevice.setBledb(result.getRssi());
                if (mScanDeviceFragment != null) {
                    mScanDeviceFragment.addDevice(scanDevice);
                }
            }
        }
    }

    @Override
    public void onScanTimeOut() {
        L.i(TAG, "onScanTimeOut");
        //间隔2秒重新扫描
        mHandler.removeMessages(SCAN_DEVICE);
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 2000);
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
        }
    }

    @Override
    public void bleOpen() {
        L.i(TAG, "bleOpen");
        mHandler.removeMessages(SCAN_DEVICE);
        // Waits 1 s after Bluetooth turns on before scanning again.
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1000);
    }

    @Override
    public void bleClose() {
        L.i(TAG, "bleClose");
        showOpenBle();
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> list) {

        L.i(TAG, "返回单位列表" + mVersion);
        // Whichever of the unit list and the version arrives second posts BIND_SUCCESS. For
        // example, units arrive first and set mUnitStr, then onBmVersion sees it and posts. An
        // empty or null list keeps the earlier value.
        if (list != null && list.size() > 0) {
            mUnitStr = new Gson().toJson(list);
            L.i(TAG, "单位列表" + mUnitStr);
            if (!TextUtils.isEmpty(mVersion)) {
                // Removing before sending keeps at most one BIND_SUCCESS queued.
                mHandler.removeMessages(BIND_SUCCESS);
                mHandler.sendEmptyMessage(BIND_SUCCESS);
            }
        }

    }

    @Override
    public void onBmVersion(String version) {
        L.i(TAG, "返回版本号" + mUnitStr);
        mVersion = version;
        if (!TextUtils.isEmpty(mUnitStr)) {
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessage(BIND_SUCCESS);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
        mHandler.removeMessages(SCAN_DEVICE);
        // Every resume asks for a scan after 1 s, replacing any scan request still pending.
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindServices();
        L.i(TAG, "onDestroy");
    }


    @Override
    public void unbindServices() {
        if (null != mBluetoothService) {
            // 断开所有连接
            mBluetoothService.disconnectAll();
            // Nulling the reference makes later handler steps skip their service calls, and a
            // second call (ADD_Device, then onDestroy) does nothing.
            mBluetoothService = null;
        }
    }

}
