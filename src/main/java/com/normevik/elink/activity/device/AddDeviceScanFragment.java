/*
 * Scans for nearby Bluetooth LE devices through a bound ELinkBleServer, lists each new match in a
 * ScanDeviceView and opens the right screen when the user picks one. Binding starts in initData,
 * and onServiceConnected posts BIND_SERVER_OK, which leads to SCAN_DEVICE. SCAN_DEVICE clears the
 * view and mList, registers this fragment as both filter and callback, and starts the scan.
 * onResume, bleOpen, onScanTimeOut and reScanBle only reschedule SCAN_DEVICE through mHandler, so
 * scanning always restarts on the main looper. Each accepted device triggers a customization
 * lookup whose result (onSuccess) is stored by MAC in mMap and later used by onSelect.
 */
package com.normevik.elink.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.elink.R;
import com.normevik.elink.ScanShowUtils;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.views.ScanDeviceView;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.WaterWaveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * description：手机扫描列表界面
 */

public class AddDeviceScanFragment extends Fragment implements ScanDeviceView.OnSelectListener,
        OnCallbackBle, View.OnClickListener, CustomizeInfoUtils.onCustomizeInfoListener,OnScanFilterListener {

    private static String TAG = AddDeviceScanFragment.class.getCanonicalName();
    /*绑定服务成功*/
    private static final int BIND_SERVER_OK = 2;
    /*绑定服务失败*/
    private static final int BIND_SERVER_ERR = 3;
    /*扫描设备*/
    private final static int SCAN_DEVICE = 4;

    /**
     * Set here but not read anywhere in this class; scan restarts are timed by the delays passed
     * to mHandler instead.
     */
    private int scanOut = 30 * 1000;

    private WaterWaveView mWaterWaveView;
    private Context mContext;

    private ScanDeviceView mScanDeviceView;

    //用于去重
    private ArrayList<BleValueBean> mList;
    /**
     * Holds the service only between onServiceConnected and unbindService or
     * onServiceDisconnected; every use checks it for null.
     */
    private ELinkBleServer mBluetoothService;
    /**
     * MAC lookup set of devices the user already has, filled by initSaveMac from the shared list
     * and the selected home's list.
     */
    private Set<Device> mSet;
    /**
     * Cloud customization results keyed by device MAC; onSelect prefers these over the built-in
     * names and icons.
     */
    private Map<String, CustomizeInfo> mMap = new HashMap<>();

    private String mToken;
    private long mAppUserId;

    // 绑定显示界面
    private String mBindIconUrl, mIconUrl, mDeviceName;

    private ScanShowUtils scanShowUtils;

    /**
     * Holds a type-29 device found in mSet; if one exists, onSelect blocks binding another cid-29
     * device and offers to open this one instead.
     */
    private Device mBindWatchDevice = null;

    /**
     * 绑定监听
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BIND_SERVER_OK:
                    // The service can be cleared by onServiceDisconnected before this queued
                    // message runs, so it is checked again.
                    if (mBluetoothService != null) {
                        mHandler.sendEmptyMessage(SCAN_DEVICE);
                    }
                    break;
                case BIND_SERVER_ERR:
                    L.i(TAG,"绑定服务失败");
                    break;
                case SCAN_DEVICE: //开始扫描
                    // A scan request that arrives before the service connects, or after
                    // unbindService, is dropped here; the connection, the next onResume, bleOpen
                    // or timeout schedules another.
                    if (mBluetoothService != null) {
                        // The view and mList are cleared together because onSelect indexes mList
                        // by the view's row position.
                        mScanDeviceView.cleanDevice();
                        mList.clear();
                        mBluetoothService.setOnScanFilterListener(AddDeviceScanFragment.this);
                        mBluetoothService.setOnCallback(AddDeviceScanFragment.this);
                        // Passes 0 as the first argument and limits results to the two AILink
                        // service UUIDs from BleConfig.
                        mBluetoothService.scanLeDevice(0, new UUID[]{BleConfig.UUID_SERVER_AILINK,BleConfig.UUID_SERVER_BROADCAST_AILINK});
                        L.i(TAG, "开始搜索:" + mBluetoothService);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the return value of Context.bindService so unbindService only unbinds a connection
     * that was actually requested.
     */
    private boolean isBound = false;

    /**
     * 绑定服务
     */
    private void bindService() {
        L.i(TAG, "绑定服务");
        // Because bindIntent is non-null after the first call, repeated calls never bind twice;
        // unbindService resets it so a later call can bind again.
        if (bindIntent == null) {
            bindIntent = new Intent(mContext, ELinkBleServer.class);
            if (mServiceConnection != null && mContext != null) {
                isBound = mContext.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * 解绑服务
     */
    private void unbindService() {
        L.i(TAG, "解绑服务");
        if (mServiceConnection != null && getContext() != null && isBound) {
            getContext().unbindService(mServiceConnection);
            isBound = false;
        }
        // Cleared even when nothing was bound, so both bindService and queued SCAN_DEVICE messages
        // see a clean state.
        bindIntent = null;
        mBluetoothService = null;
    }

    private Intent bindIntent;
    private HintDataDialog mHintDataDialog;

    /**
     * 绑定管理服务
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            L.i(TAG, "服务与界面建立连接成功");
            // Requires the binder to be ELinkBleServer.BluetoothBinder; any other binder type
            // throws ClassCastException here.
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) rawBinder).getService();
            mHandler.sendEmptyMessage(BIND_SERVER_OK);
        }

        public void onServiceDisconnected(ComponentName classname) {
            L.e(TAG, "服务与界面连接断开");
            mBluetoothService = null;
            mHandler.sendEmptyMessage(BIND_SERVER_ERR);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View root = inflater.inflate(R.layout.fragment_add_device_scan, container, false);
        mWaterWaveView = root.findViewById(R.id.water_wave_view);
        mScanDeviceView = root.findViewById(R.id.scan_device_view);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;

        mWaterWaveView.setColor(mContext.getResources().getColor(R.color.colorPrimary));
        mWaterWaveView.setStyle(Paint.Style.STROKE);
        mWaterWaveView.setDuration(7500);
        mWaterWaveView.setSpeed(1200);
        // The wave animation grows to half the screen height, so a 1920-pixel-tall display gives a
        // 960-pixel maximum radius.
        mWaterWaveView.setMaxRadiusPx(height >> 1);
        mWaterWaveView.start();
        // Created here, before initData binds the service, so onScanning and SCAN_DEVICE never see
        // a null list.
        mList = new ArrayList<>();
        tv_faq = root.findViewById(R.id.tv_faq);
        tv_faq.setOnClickListener(this);

        mScanDeviceView.setOnSelectListener(this);
        mScanDeviceView.setBindImage(R.drawable.nearby_device_connected_ic, -1);
        return root;
    }

    private TextView tv_faq;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so tv_faq and mScanDeviceView already exist when initData runs.
        initData();
    }

    private void initData() {

        // Fills mSet before binding starts, so the owned-device check is ready before the first
        // scan result can arrive.
        initSaveMac();

        bindService();
        tv_faq.setText(getResources().getString(R.string.add_device_not_find_devices_tips)
                + getResources().getString(R.string.add_device_view_help));
        // Read after bindService returns; the connection callback arrives later on the main
        // thread, so these values are set before any customization request.
        mAppUserId = SP.getInstance().getAppUserId();
        mToken = SP.getInstance().getToken();
        scanShowUtils = new ScanShowUtils();
    }

    private boolean getIsAdd(BleValueBean bleValueBean) {
        if (bleValueBean.getCid() == 11) {
            return bleValueBean.getBinding() == (byte) 0xAA;
        }
        return true;
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // Every scanned device passes the service-level filter; the actual filtering happens in
        // onScanning.
        return true;
    }

    @Override
    public void onSelect(int position) {
        // Relies on mList holding exactly the rows the view accepted, in the same order, as
        // onScanning adds a bean only when addDevice returns true.
        BleValueBean bleValueBean = mList.get(position);

        int cid = bleValueBean.getCid();

        // Broadcast-module devices get a shifted type: a raw cid of 1 gives 1 + 0xFFFF = 65536,
        // which the routing below treats as its own case.
        if (bleValueBean.isBroadcastModule()){
            cid = bleValueBean.getCid() + 0XFFFF;
        }

        Device presence = isPresenceCurrentFamily(bleValueBean.getMac());
        if (presence == null) { //去绑定
            // Uses the raw cid, so only a non-shifted 29 reaches this branch; the dialog's OK
            // button finishes the host activity and opens the already bound device.
            if (mBindWatchDevice != null && bleValueBean.getCid() == 29){
                HintDataDialogFragment.newInstance()
                        .setTitle(getString(R.string.tip))
                        .setContent(getString(R.string.bound_watch_to_unbind), true)
                        .setCancel(getString(R.string.cancel_bt), 0)
                        .setOk(getString(R.string.ok_bt), 0)
                        .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View view) {
                                if (getActivity() != null){
                                    getActivity().finish();
                                }
                                AppStart.startModuleActivity(mContext, mBindWatchDevice.getType(),mBindWatchDevice.getDeviceId(),mBindWatchDevice.getDeviceName());
                            }
                        }).show(getChildFragmentManager());

                // No binding screen is opened while the dialog is shown; cancelling simply leaves
                // the scan list in place.
                return;
            }
            CustomizeInfo info = mMap.get(bleValueBean.getMac());
            if (info != null){ //如果有更新信息，使用云上的信息
                mBindIconUrl = info.getBindIcon();
                mIconUrl = info.getIcon();
                // mDeviceName, the icon fields and intent extras are the data passed to the next
                // screen; these fields are overwritten on every selection.
                mDeviceName = CustomizeInfoUtils.getInstance(getContext()).getDeviceBindNameByClient(info.getCid(),info.getName());
            } else {
                mBindIconUrl = "";
                mIconUrl = "";
                mDeviceName = DeviceTypeUtils.getDeviceBindName(mContext, cid);
            }
            Intent intent;
            // Chooses the bind screen from the possibly shifted cid; for example a broadcast
            // module with raw cid 22 gives 65557 and goes to NotConnectBindDeviceActivity.
            if ((cid == 11)){
                intent = new Intent(mContext, AddDeviceNextLockActivity.class);
            } else if (cid == 29 || cid == 65536 || cid == 65557) {
                intent = new Intent(mContext, NotConnectBindDeviceActivity.class);
            }else if (cid == 18) {
                intent = new Intent(mContext, BindDeviceToothBrushActivity.class);
            }else {
                intent = new Intent(mContext, BindDeviceActivity.class);
            }
            intent.putExtra("deviceMac", bleValueBean.getMac());
            intent.putExtra("deviceType", cid);
            intent.putExtra("BingIconUrl",mBindIconUrl);
            intent.putExtra("IconUrl",mIconUrl);
            intent.putExtra("devicePid",bleValueBean.getPid());
            intent.putExtra("deviceVid",bleValueBean.getVid());
            intent.putExtra("device_name",mDeviceName);
            startActivity(intent);
        } else {
            AppStart.startModuleActivity(mContext, cid, presence.getDeviceId(), presence.getDeviceName());
            if (getActivity() != null){
                getActivity().finish();
            }

        }
    }

    /**
     * Rebuilds mSet from scratch each call; the set removes entries that compare equal, so a
     * device in both lists appears once.
     */
    private void initSaveMac() {

        if (mSet == null) {
            mSet = new ArraySet<>();
        } else {
            mSet.clear();
        }
        long selectedHome = SP.getInstance().getSelectedHomeId();

        //共享设备
        List<Device> shareDeviceList = DBHelper.getInstance().findShareDeviceList();
        if (shareDeviceList != null) {
            mSet.addAll(shareDeviceList);
        }

        //家的设备
        List<Device> familyDeviceList = DBHelper.getInstance().findFamilyDeviceListSQL(selectedHome);
        if (familyDeviceList != null) {
            mSet.addAll(familyDeviceList);
        }

        // If more than one type-29 device is present, the one iterated last is kept.
        for (Device device : mSet) {
            if (device.getType()==29){
                mBindWatchDevice = device;
            }
        }
    }


    /**
     * 判断当前的设备是否在家中
     * 处理是否添加的位置
     */
    private Device isPresenceCurrentFamily(String mac) {
        // MACs are compared ignoring case, so "AA:BB" and "aa:bb" match; an empty set or a null
        // mac never matches.
        if (mSet != null && !mSet.isEmpty()) {
            for (Device device : mSet) {
                if ((device.getMac() != null) && device.getMac().equalsIgnoreCase(mac)) {
                    return device;
                }
            }
        }
        return null;
    }


    @Override
    public void onScanning(BleValueBean bleValueBean) {

        // Uses BleValueBean.equals to skip devices already listed, so repeated advertisements do
        // not add rows or repeat cloud requests.
        if (!mList.contains(bleValueBean)) {

            String mac = bleValueBean.getMac();

            int cid = bleValueBean.getCid();
            if (bleValueBean.isBroadcastModule()){
                cid = bleValueBean.getCid() + 0XFFFF;
            }

            int vid = bleValueBean.getVid();
            int pid = bleValueBean.getPid();

            int rssi = bleValueBean.getRssi();

            // Devices whose shifted type ScanShowUtils does not allow, or that have no image
            // resource (value 0 or below), are never shown or selectable.
            if (!this.scanShowUtils.isShow(cid)) {
                return;
            }
            String typeName = DeviceTypeUtils.getDeviceBindName(mContext, cid);

            int image = DeviceTypeUtils.getDeviceImage(cid);
            if (image <= 0) {
                return;
            }

            //如果当前家有此设备
            boolean isBind = false;

            Device presence = isPresenceCurrentFamily(bleValueBean.getMac());
            // A device the user already owns is shown with its saved name and marked as bound
            // instead of with the generic type name.
            if (presence != null) {
                typeName = presence.getDeviceName();
                isBind = true;
            }

            boolean isAdd = mScanDeviceView.addDevice(mac, rssi, typeName, image, isBind);
            if (isAdd) {
                mList.add(bleValueBean);

                // The lookup runs once per accepted device; its result comes back through
                // onSuccess or onFailure on this fragment.
                CustomizeInfoUtils.getInstance(getContext()).getCustomizeInfo(mAppUserId,mToken,cid,vid,pid,true,this);

            }

        }
    }

    @Override
    public void onSuccess(CustomizeInfo customizeInfo) {
        // A single result can apply to several listed devices, since it is matched by shifted cid,
        // vid and pid rather than by MAC.
        for (BleValueBean bleValueBean : mList){
            int cid = bleValueBean.getCid();
            if (bleValueBean.isBroadcastModule()){
                cid = bleValueBean.getCid() + 0XFFFF;
            }
            if (cid == customizeInfo.getCid()){
                if (bleValueBean.getVid() == customizeInfo.getVid() && bleValueBean.getPid() == customizeInfo.getPid()){
                    mMap.put(bleValueBean.getMac(),customizeInfo);
                    GlideShowImgUtil.downloadImg(mContext, customizeInfo.getIcon(), new GlideShowImgUtil.onDownImgCallback<Bitmap>() {
                        @Override
                        public void success(Bitmap resource) {
                            // After the icon downloads, the row is redrawn with the cloud name and
                            // image, and the bind icon is preloaded for the next screen.
                            mScanDeviceView.refreshBitmap(bleValueBean.getMac(),CustomizeInfoUtils.getInstance(getContext()).getDeviceBindNameByClient(customizeInfo.getCid(),customizeInfo.getName()),resource);
                            GlideShowImgUtil.prestrain(mContext, customizeInfo.getBindIcon());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onFailure() {
        L.e(TAG,"获取客户定制内容失败");
    }

    @Override
    public void onScanTimeOut() {
        L.i(TAG, "onScanTimeOut");
        // Drops any pending scan so only one restart, two seconds later, is queued; all
        // connections are also closed.
        mHandler.removeMessages(SCAN_DEVICE);
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 2 * 1000);
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
        }
    }

    public void reScanBle() {
        L.i(TAG, "reScanBle");
        // While a scan is running it is stopped and the callback reattached; otherwise a fresh
        // scan is queued after one second.
        if (mBluetoothService != null && mBluetoothService.isScanStatus()) {
            mBluetoothService.stopScan();
            mBluetoothService.setOnCallback(this);
        } else {
            mHandler.removeMessages(SCAN_DEVICE);
            mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1 * 1000);
        }
    }

    @Override
    public void bleOpen() {
        L.i(TAG, "bleOpen");
        //打开蓝牙
        mHandler.removeMessages(SCAN_DEVICE);
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1 * 1000);
    }

    @Override
    public void bleClose() {
        L.i(TAG, "bleClose");
        // The dialog is built once and reused, so repeated Bluetooth-off events show the same
        // instance; its OK button asks the system to enable Bluetooth.
        if (mHintDataDialog == null) {
            mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt), true, mContext.getString(R.string.cancel_bt), mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View tvSucceed) {
                    Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(enabler);
                }
            }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.white));
        }
        mHintDataDialog.setBottom(true);
        mHintDataDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG,"onResume");
        // On the first resume the service is usually not bound yet, so this message is dropped and
        // BIND_SERVER_OK starts the scan instead.
        mHandler.removeMessages(SCAN_DEVICE);
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1 * 1000);
    }

    @Override
    public void onDestroy() {
        // Unbinding first sets mBluetoothService to null, so any SCAN_DEVICE still queued does
        // nothing.
        unbindService();
        super.onDestroy();
        L.i(TAG,"onDestroy");

        mHintDataDialog = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the scan help page, adding the user's language choice from SP as a query
        // parameter.
        if (id == R.id.tv_faq) {
            AppStart.startWeb(getContext(), getResources().getString(R.string.add_device_scan_help),
                    "http://help.example/scanFaq/index.html?lang="
                            + LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()));
        }
    }
}
