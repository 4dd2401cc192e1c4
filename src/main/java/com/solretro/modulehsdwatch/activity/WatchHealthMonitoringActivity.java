/*
 * Shows and edits a watch's health settings: the heart-measurement switch, the sedentary and
 * drink-water reminder windows, and the wearing hand. initData reads the device MAC from the
 * intent and fills the views from values stored in SPWatch, and onServiceSuccess then looks up the
 * BLE device from the bound service. Each edit is sent to the device and saved to SPWatch only
 * while mWatchBleDevice is non-null. The two reminder beans are shared: initRemindData picks them
 * out of the stored list by type, and the dialog callbacks change them and rewrite the list. A
 * disconnect of this MAC or a Bluetooth close clears the device and finishes the screen.
 */
package com.solretro.modulehsdwatch.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.bean.WatchRemindBean;
import com.solretro.modulehsdwatch.dialog.WatchSelectDataDialogFragment;
import com.solretro.modulehsdwatch.dialog.WatchSetRemindDialogFragment;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.solretro.modulehsdwatch.utils.WatchTimeUtils;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.modulebase.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:手表健康检测
 */
public class WatchHealthMonitoringActivity extends WatchBleAppBaseActivity implements View.OnClickListener, OnCallbackDis {
    private SwitchCompat sw_watch_sleep;
    private SwitchCompat sw_watch_heart_measurement;
    private ConstraintLayout cl_watch_sedentary;
    private TextView tv_watch_sedentary_time;
    private TextView tv_watch_sedentary_status;
    private ConstraintLayout cl_watch_water;
    private TextView tv_watch_water_time;
    private TextView tv_watch_water_status;
    private ConstraintLayout cl_watch_wear;
    private TextView tv_watch_wear_status;
    private String mDeviceMac;//设备MAC
    private WatchBleDevice mWatchBleDevice;//手表BLE设备
    /**
     * Index into mWatchWearingMethodArray; 0 is sent and stored as true, 1 as false.
     */
    private int mSelectPosition = 0;//佩戴方式
    private String[] mWatchWearingMethodArray;//佩戴方式数据
    /**
     * Stored reminder list; every edit rewrites it as exactly two entries, drink-water first, then
     * sedentary.
     */
    private List<WatchRemindBean> mWatchRemindBeans;//手表定时提醒配置
    /**
     * Set by initRemindData to the list entry of type 1 (type 2 for the next field); the row click
     * handlers dereference these, so initData must have run first.
     */
    private WatchRemindBean mWatchRemindSedentary;//久坐提醒
    private WatchRemindBean mWatchRemindDrinkWater;//喝水提醒


    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_health_monitoring;
    }

    @Override
    protected void initListener() {
        sw_watch_sleep.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
        // The state reaches the watch and storage only with a device bound; otherwise the toggle
        // changes just the view.
        sw_watch_heart_measurement.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mWatchBleDevice != null) {
                mWatchBleDevice.setHealthyConfig(isChecked);
                SPWatch.getInstance().setHealthyConfig(isChecked);
            }
        });
        cl_watch_sedentary.setOnClickListener(this);//设置久坐提醒
        cl_watch_water.setOnClickListener(this);//设置喝水提醒
        cl_watch_wear.setOnClickListener(this);//设置佩戴方式
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_watch_sedentary) {//设置久坐提醒
            // The dialog opens on the current switch state and window. Times are minute counts, so
            // the default 8 * 60 to 20 * 60 becomes 480 to 1200.
            WatchSetRemindDialogFragment.newInstance().setTitle(getString(R.string.watch_sedentary_reminder), 0).setSwitchStatus(mWatchRemindSedentary.isStatus()).setBackground(true)
                    .setTime(mWatchRemindSedentary.getStartTimeMin(), mWatchRemindSedentary.getStopTimeMin()).setCancelBlank(false).setOnDialogListener(new WatchSetRemindDialogFragment.OnDialogListener() {
                        @Override
                        public void tvSucceedListener(int startTime, int stopTime, boolean switchStatus) {
                            L.i(TAG, "startTime=" + startTime + "||stopTime=" + stopTime + "||status=" + switchStatus);
                            // Without a bound device the result is discarded, and neither the bean
                            // nor storage changes.
                            if (mWatchBleDevice != null) {
                                mWatchRemindSedentary.setStartTimeMin(startTime);
                                mWatchRemindSedentary.setStopTimeMin(stopTime);
                                mWatchRemindSedentary.setStatus(switchStatus);
                                mWatchBleDevice.setSetSedentaryDisposable(switchStatus, startTime, stopTime);
                                // The list is rebuilt from the two beans rather than edited in
                                // place, so any other stored entries are dropped on this save.
                                mWatchRemindBeans.clear();
                                mWatchRemindBeans.add(mWatchRemindDrinkWater);
                                mWatchRemindBeans.add(mWatchRemindSedentary);
                                SPWatch.getInstance().setWatchRemindData(mWatchRemindBeans);
                                // Redraws both reminder rows from the updated beans.
                                initRemindData();
                            }
                        }
                    }).show(getSupportFragmentManager());
        } else if (id == R.id.cl_watch_water) {//设置喝水提醒
            // Same flow as the sedentary row, but for the drink-water bean and
            // setSetDrinkWaterDisposable.
            WatchSetRemindDialogFragment.newInstance().setTitle(getString(R.string.watch_drink_water_reminder), 0).setSwitchStatus(mWatchRemindDrinkWater.isStatus()).setBackground(true)
                    .setTime(mWatchRemindDrinkWater.getStartTimeMin(), mWatchRemindDrinkWater.getStopTimeMin()).setCancelBlank(false).setOnDialogListener(new WatchSetRemindDialogFragment.OnDialogListener() {
                        @Override
                        public void tvSucceedListener(int startTime, int stopTime, boolean switchStatus) {
                            L.i(TAG, "startTime=" + startTime + "||stopTime=" + stopTime + "||status=" + switchStatus);
                            if (mWatchBleDevice != null) {
                                mWatchRemindDrinkWater.setStartTimeMin(startTime);
                                mWatchRemindDrinkWater.setStopTimeMin(stopTime);
                                mWatchRemindDrinkWater.setStatus(switchStatus);
                                mWatchBleDevice.setSetDrinkWaterDisposable(switchStatus, startTime, stopTime);
                                mWatchRemindBeans.clear();
                                mWatchRemindBeans.add(mWatchRemindDrinkWater);
                                mWatchRemindBeans.add(mWatchRemindSedentary);
                                SPWatch.getInstance().setWatchRemindData(mWatchRemindBeans);
                                initRemindData();
                            }
                        }
                    }).show(getSupportFragmentManager());
        } else if (id == R.id.cl_watch_wear) {//设置佩戴方式
            // Only the first two array entries are offered, so the string array needs at least two
            // items.
            WatchSelectDataDialogFragment.newInstance().setContent(mWatchWearingMethodArray[0], mWatchWearingMethodArray[1]).setContentImage(R.mipmap.watch_monitor_pop_select_icon1, R.mipmap.watch_monitor_pop_select_icon2)
                    .setCancelBlank(false).setBackground(true).setSelectPosition(mSelectPosition).setOnDialogListener(new WatchSelectDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onItemListener(int position) {
                            mSelectPosition = position;
                            // The bound check protects only the label; the selection and the
                            // device write below still go ahead.
                            if (mWatchWearingMethodArray.length > mSelectPosition) {
                                tv_watch_wear_status.setText(mWatchWearingMethodArray[mSelectPosition]);
                            }
                            if (mWatchBleDevice != null) {
                                // Position 0 is sent as true and any other position as false, the
                                // reverse of the mapping initData uses to restore mSelectPosition.
                                mWatchBleDevice.setHand(mSelectPosition == 0);
                                SPWatch.getInstance().setWearingMethod(mSelectPosition == 0);
                            }
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    @Override
    protected void initData() {
        if (null != mTvTopTitle)
            mTvTopTitle.setText(R.string.watch_health_monitoring);
        // Without a MAC no device can be addressed, so the screen finishes before any view or
        // stored data is loaded.
        mDeviceMac = getIntent().getStringExtra("deviceMac");
        if (TextUtils.isEmpty(mDeviceMac)) {
            myFinish();
            return;
        }

        mWatchWearingMethodArray = mContext.getResources().getStringArray(R.array.watch_wearing_method_array);
        // A stored true selects entry 0 and false selects entry 1.
        mSelectPosition = SPWatch.getInstance().getWearingMethod() ? 0 : 1;
        if (mWatchWearingMethodArray.length > mSelectPosition) {
            tv_watch_wear_status.setText(mWatchWearingMethodArray[mSelectPosition]);
        }
        mWatchRemindBeans = SPWatch.getInstance().getWatchRemindData();
        // On first run or empty storage, two disabled reminders are seeded, type 1 sedentary and
        // type 2 drink-water, each from 480 to 1200 minutes. They are saved at once so later loads
        // find them.
        if (null == mWatchRemindBeans || mWatchRemindBeans.isEmpty()) {
            mWatchRemindBeans = new ArrayList<>(2);
            mWatchRemindBeans.add(new WatchRemindBean(1, false, 8 * 60, 20 * 60));//久坐提醒
            mWatchRemindBeans.add(new WatchRemindBean(2, false, 8 * 60, 20 * 60));//喝水提醒
            SPWatch.getInstance().setWatchRemindData(mWatchRemindBeans);
        }
        // Must run before a reminder row can be tapped, because onClick reads the beans this
        // assigns.
        initRemindData();
        sw_watch_heart_measurement.setChecked(SPWatch.getInstance().isHealthyConfig());
    }

    private void initRemindData() {
        // Entries of other types are skipped. If a type appears twice, the last one wins. If it is
        // absent, its field keeps its previous value, which is null on first load.
        for (WatchRemindBean watchRemindBean : mWatchRemindBeans) {
            if (watchRemindBean.getType() == 1) {//久坐提醒
                mWatchRemindSedentary = watchRemindBean;
                String status = getString(mWatchRemindSedentary.isStatus() ? R.string.watch_turned_on : R.string.watch_closed);
                tv_watch_sedentary_status.setText(status);
                // The row shows start-stop, each end formatted by WatchTimeUtils.
                tv_watch_sedentary_time.setText(WatchTimeUtils.getFormatTime(mWatchRemindSedentary.getStartTimeMin()) + "-" + WatchTimeUtils.getFormatTime(mWatchRemindSedentary.getStopTimeMin()));
            } else if (watchRemindBean.getType() == 2) {//喝水提醒
                mWatchRemindDrinkWater = watchRemindBean;
                String status = getString(mWatchRemindDrinkWater.isStatus() ? R.string.watch_turned_on : R.string.watch_closed);
                tv_watch_water_status.setText(status);
                tv_watch_water_time.setText(WatchTimeUtils.getFormatTime(mWatchRemindDrinkWater.getStartTimeMin()) + "-" + WatchTimeUtils.getFormatTime(mWatchRemindDrinkWater.getStopTimeMin()));
            }
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initView() {
        sw_watch_sleep = findViewById(R.id.sw_watch_sleep);
        sw_watch_heart_measurement = findViewById(R.id.sw_watch_heart_measurement);
        cl_watch_sedentary = findViewById(R.id.cl_watch_sedentary);
        tv_watch_sedentary_time = findViewById(R.id.tv_watch_sedentary_time);
        tv_watch_sedentary_status = findViewById(R.id.tv_watch_sedentary_status);
        cl_watch_water = findViewById(R.id.cl_watch_water);
        tv_watch_water_time = findViewById(R.id.tv_watch_water_time);
        tv_watch_water_status = findViewById(R.id.tv_watch_water_status);
        cl_watch_wear = findViewById(R.id.cl_watch_wear);
        tv_watch_wear_status = findViewById(R.id.tv_watch_wear_status);
    }

    @Override
    public void onServiceSuccess() {
        // Registers for disconnect and Bluetooth-close callbacks; unbindServices removes the
        // registration.
        CallbackDisIm.getInstance().addListListener(this);
        if (mBluetoothService != null) {
            // Resolves the device by MAC; if the service has none for it, the screen closes.
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
            if (null == mWatchBleDevice)
                myFinish();
        }
    }

    @Override
    public void unbindServices() {
        CallbackDisIm.getInstance().removeListener(this);
    }

    @Override
    public void onDisConnected(String mac, int statue) {
        // Callbacks for other devices are ignored; MACs are compared case-insensitively.
        if (mac.equalsIgnoreCase(mDeviceMac)) {
            mWatchBleDevice = null;
            myFinish();
        }
    }

    @Override
    public void bleClose() {
        // A Bluetooth close drops the device and closes the screen whatever the MAC.
        mWatchBleDevice = null;
        myFinish();
    }

    @Override
    public void onServiceErr() {

    }
}
