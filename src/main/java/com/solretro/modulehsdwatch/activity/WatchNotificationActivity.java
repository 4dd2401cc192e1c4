/*
 * Lists phone apps whose notifications can be forwarded to a watch, with a master switch and a
 * switch for each app. initData builds mList from stored SPWatch notification entries after the
 * first two, pairing each with an icon and name looked up among installed apps; onServiceSuccess
 * resolves the BLE device from the intent's MAC. Toggling an app updates its bean in mList and,
 * when a device is bound, sends it to the device at once. The whole list is written back to
 * storage only when unbindServices runs. onResume shows a prompt while
 * AppStart.isNotificationStatus reports false, and a disconnect of this MAC finishes the screen.
 */
package com.solretro.modulehsdwatch.activity;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.activity.adapter.AppInfoImgBean;
import com.solretro.modulehsdwatch.activity.adapter.AppListAdapter;
import com.solretro.modulehsdwatch.bean.AppInfoBean;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.PackNameUtils;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Describe:通知
 */
public class WatchNotificationActivity extends WatchBleAppBaseActivity implements View.OnClickListener, AppListAdapter.OnItemClickListener, OnCallbackDis {
    private RecyclerView rv_notification_app_list;
    private SwitchCompat sw_notification_all;
    private TextView tv_notification_help;//通知库开启帮助
    private AppListAdapter mAdapter;//AppList适配器
    private String mDeviceMac;//设备MAC
    private WatchBleDevice mWatchBleDevice;//手环BLE设备
    private List<AppInfoImgBean> mList;
    private AppInfoBean mAppInfoBean;
    /**
     * Call-log-only set requested by initPermissionsCall; PERMISSIONS_SMS_CALL below is the wider
     * set.
     */
    private String[] PERMISSIONS_CALL = {Manifest.permission.READ_CALL_LOG};
    /**
     * Request code shared by both permission requests; onPermissionsDenied ignores any other code.
     */
    private static final int PERMISSION = 100;
    /**
     * 短信、电话权限
     */
    private String[] PERMISSIONS_SMS_CALL = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ANSWER_PHONE_CALLS};

    /**
     * Master switch value, stored in SPWatch as 1 for on and 0 for off.
     */
    private boolean mNotificationAll = false;//通知
    private HintDataDialogFragment mNotificationDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_notification;
    }

    @Override
    protected void initListener() {
        tv_notification_help.setOnClickListener(new View.OnClickListener() {//通知帮助
            @Override
            public void onClick(View v) {
                AppStart.startNotificationSetting(WatchNotificationActivity.this);
            }
        });

        // Pushes the new state to the adapter, redraws every row, persists it as 1 or 0, and marks
        // the result RESULT_OK for the caller.
        sw_notification_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//通知总开关
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mNotificationAll = isChecked;
                mAdapter.setSwAll(mNotificationAll);
                mAdapter.notifyDataSetChanged();
                SPWatch.getInstance().setWatchNotificationAll(mNotificationAll ? 1 : 0);
                //返回结果RESULT_OK
                setResult(RESULT_OK);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int position, boolean sw) {
        // The row bean in mList is changed in place, so saveNotificationStatus later reads the new
        // status from it. The device is told only when one is bound.
        mAppInfoBean = mList.get(position);
        mAppInfoBean.setStatus(sw);
        if (mWatchBleDevice != null)
            mWatchBleDevice.setNotification(mAppInfoBean.getNotificationConfig(), mAppInfoBean.isStatus());
    }

    @Override
    protected void initData() {
        if (null != mTvTopTitle)
            mTvTopTitle.setText(R.string.watch_notification);
        mDeviceMac = getIntent().getStringExtra("deviceMac");
        if (TextUtils.isEmpty(mDeviceMac)) {
            myFinish();
            return;
        }
        // Only a stored value of 1 counts as on; any other value, including the default, is off.
        mNotificationAll = SPWatch.getInstance().getWatchNotificationAll() == 1;
        mList = new ArrayList<>();

        // The installed-package list is fetched once and reused for every icon and name lookup
        // below.
        List<AppInfoBean> watchNotificationData = SPWatch.getInstance().getWatchNotificationData();
        List<PackageInfo> allInstallApps = AppStart.getAllInstallApps(mContext);
        PackNameUtils packNameUtils = PackNameUtils.getInstance(mContext);
        if (watchNotificationData != null) {
            for (int i = 0; i < watchNotificationData.size(); i++) {
                // Indices 0 and 1 stay in storage but are not shown, and saveNotificationStatus
                // copies them back unchanged. For example, five stored entries give three rows,
                // from indices 2 to 4.
                if (i > 1) {//跳过前两项
                    AppInfoBean appInfoBean = watchNotificationData.get(i);
                    Drawable appInfoDrawable = packNameUtils.getAppInfoDrawable(mContext,
                            appInfoBean.getPackageNames(), allInstallApps);
                    String appInfoName = packNameUtils.getAppInfoName(mContext,
                            appInfoBean.getPackageNames(), allInstallApps);
                    mList.add(new AppInfoImgBean(appInfoDrawable, appInfoName, appInfoBean));
                }
            }
        }
        // The adapter reads mList directly and reports toggles through onItemClick.
        mAdapter = new AppListAdapter(mContext, mList, this);
        mAdapter.setSwAll(mNotificationAll);
        rv_notification_app_list.setAdapter(mAdapter);
        // Runs after mAdapter exists, because a change here can fire the master-switch listener,
        // which calls mAdapter.
        sw_notification_all.setChecked(mNotificationAll);
    }


    @Override
    protected void onPermissionsOk(){

    }
    private HintDataDialogFragment mHintDataDialogFragment;


    /**
     * EasyPermissions.hasPermissions is true only if every permission in the set is granted; if
     * any is missing, the whole set is requested.
     */
    protected void initPermissionsSms() {
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS_SMS_CALL)) {
            EasyPermissions.requestPermissions(this, mContext.getString(R.string.watch_weather_permission_notification_sms_call), PERMISSION, PERMISSIONS_SMS_CALL);
        } else {
            onPermissionsOk();
        }
    }

    /**
     * Same as above but for the call-log permission alone, with the same request code and message.
     */
    protected void initPermissionsCall() {
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS_CALL)) {
            EasyPermissions.requestPermissions(this, mContext.getString(R.string.watch_weather_permission_notification_sms_call), PERMISSION, PERMISSIONS_CALL);
        } else {
            onPermissionsOk();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        onPermissionsOk();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode != PERMISSION) {
            return;
        }
        // If a rationale can still be shown for RECEIVE_SMS, the full SMS and call set is
        // requested again, even after a call-only request. Otherwise a dialog is shown whose
        // confirm button calls AppStart.startUseSetActivity.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS_SMS_CALL[0])) {
            EasyPermissions.requestPermissions(this, mContext.getString(R.string.watch_weather_permission_notification_sms_call), PERMISSION, PERMISSIONS_SMS_CALL);
        } else {
            // The dialog is built once and reused on later denials.
            if (mHintDataDialogFragment == null) {
                mHintDataDialogFragment = HintDataDialogFragment.newInstance().setTitle(getString(R.string.watch_weather_tips)).setContent(getString(R.string.watch_weather_permission_notification_sms_call), true)
                        .setCancel(getString(R.string.cancel_bt), 0).setOk(getString(R.string.watch_weather_permission_open), 0).setCancelBlank(false).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            @Override
                            public void tvSucceedListener(View view) {
                                AppStart.startUseSetActivity(mContext);
                            }
                        });
            }
            mHintDataDialogFragment.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what dispatches onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Keeps the two leading stored entries, which the screen does not show, and rebuilds the rest
     * from the entries on screen, in their order, and drops null entries.
     */
    private void saveNotificationStatus() {
        List<AppInfoBean> stored = SPWatch.getInstance().getWatchNotificationData();
        // At most two leading entries are kept, so a stored list of 0 or 1 entries is kept whole.
        // With nothing stored, only the rows from the screen are saved.
        List<AppInfoBean> appInfoBeans = stored == null ? new ArrayList<>() : new ArrayList<>(stored.subList(0, Math.min(2, stored.size())));
        for (AppInfoImgBean value : mList) {
            if (value != null)
                appInfoBeans.add(new AppInfoBean(value.isStatus(), value.getPackageNames(), value.getNotificationConfig()));
        }
        SPWatch.getInstance().setWatchNotificationData(appInfoBeans);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initView() {
        rv_notification_app_list = findViewById(R.id.rv_notification_app_list);
        sw_notification_all = findViewById(R.id.sw_notification_all);
        tv_notification_help = findViewById(R.id.tv_notification_help);
        //关联RecyclerView
        rv_notification_app_list.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds a 1-unit divider between rows in the btnDisenableColor colour.
        rv_notification_app_list.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));//设置分割线
    }

    @Override
    public void onServiceSuccess() {
        CallbackDisIm.getInstance().addListListener(this);
        if (mBluetoothService != null) {
            // mWatchBleDevice may stay null here; app toggles then update only mList, which is
            // still saved on unbind.
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
        }
    }

    @Override
    public void unbindServices() {
        // Saves before the listener is removed, so every toggle made on this screen reaches
        // storage at this point.
        saveNotificationStatus();
        CallbackDisIm.getInstance().removeListener(this);
    }

    @Override
    public void onDisConnected(String mac, int statue) {
        // Only this device's disconnect closes the screen; MACs are compared case-insensitively.
        if (mac.equalsIgnoreCase(mDeviceMac)) {
            mWatchBleDevice = null;
            myFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the settings screen re-runs the check. The
        // dialog is built once; Open calls startNotificationSetting and Cancel finishes the
        // screen.
        if (!AppStart.isNotificationStatus(mContext.getApplicationContext())) {
            if (null == mNotificationDialog) {
                mNotificationDialog = HintDataDialogFragment.newInstance().setTitle(getString(R.string.watch_weather_tips)).setContent(getString(R.string.watch_weather_permission_notification), true).setCancelBlank(false)
                        .setOk(getString(R.string.watch_weather_permission_open), 0).setCancel(getString(R.string.watch_btn_title_cancel), 0).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            @Override
                            public void tvSucceedListener(View view) {
                                AppStart.startNotificationSetting(WatchNotificationActivity.this);
                            }

                            @Override
                            public void tvCancelListener(View view) {
                                myFinish();
                            }
                        });
            }
            mNotificationDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onServiceErr() {

    }
}
