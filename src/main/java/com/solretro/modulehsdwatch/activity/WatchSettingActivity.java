/*
 * Settings screen for the one watch named by the "deviceMac" intent extra. It shows the stored
 * step goal, distance unit, wrist-raise switch and the main user's avatar and name. Each change is
 * sent to the watch and saved in SPWatch. The views found in initView are used by initData and
 * initListener, so they must be looked up first. The device handle only exists between
 * onServiceSuccess and a disconnect of this mac, and edits made outside that window are dropped.
 * Returning from the user-info screen with RESULT_OK redraws the avatar.
 */
package com.solretro.modulehsdwatch.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.dialog.WatchSelectDataDialogFragment;
import com.solretro.modulehsdwatch.dialog.WatchSetGoalDialogFragment;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;

public class WatchSettingActivity extends WatchBleAppBaseActivity implements View.OnClickListener, OnCallbackDis {
    private MyTextHintImage ll_watch_set_goal;
    private MyTextHintImage ll_watch_set_unit;
    private MyTextHintImage ll_watch_set_user_info;

    private String mDeviceMac;
    /**
     * Null until onServiceSuccess finds the device, and null again after onDisConnected. Each
     * write path checks it before contacting the watch.
     */
    private WatchBleDevice mWatchBleDevice;
    private String[] mWatchUnitArray;
    private SwitchCompat sw_watch_set_raise_your_wrist;
    /**
     * Request code for WatchPeopleInfoActivity. onActivityResult matches it to decide whether to
     * redraw the avatar.
     */
    private final int REFRESH_AVATAR = 1;
    private RoundBgTextView img_watch_user_avatar;
    /**
     * Index into mWatchUnitArray. Index 1 stands for the distance-unit flag being true and index 0
     * for false.
     */
    private int mSelectPosition = 0;
    /**
     * Replaced in initData by the stored goal, which may be zero or negative.
     */
    private int mGoal = 5000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_setting;
    }

    @Override
    protected void initListener() {
        ll_watch_set_goal.setOnClickListener(this);
        ll_watch_set_unit.setOnClickListener(this);
        ll_watch_set_user_info.setOnClickListener(this);
        // Without a device handle the switch still moves, but nothing reaches the watch or the
        // preferences, so the next visit shows the stored value again.
        sw_watch_set_raise_your_wrist.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mWatchBleDevice != null) {
                mWatchBleDevice.setTurnWristLight(isChecked);
                SPWatch.getInstance().setTurnWristLight(isChecked);
            }
        });
    }


    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_watch_set_goal) {
            // A stored goal of 0, which the row shows as "--", makes the dialog open at 5000
            // instead.
            if (mGoal == 0) {
                mGoal = 5000;
            }
            WatchSetGoalDialogFragment.newInstance()
                    .setGoal(mGoal)
                    .setOnDialogListener(new WatchSetGoalDialogFragment.OnDialogListener() {
                        @Override
                        public void tvSucceedListener(int step) {
                            // If the device went away while the dialog was open, the chosen step
                            // count is discarded: the label, watch, preference and mGoal all stay
                            // as they were.
                            if (mWatchBleDevice == null) {
                                return;
                            }
                            ll_watch_set_goal.setTextHint(String.valueOf(step));
                            mWatchBleDevice.setExerciseTarget(step);
                            SPWatch.getInstance().setSportsGoal(step);
                            mGoal = step;
                        }
                    })
                    .show(getSupportFragmentManager());
        } else if (id == R.id.ll_watch_set_unit) {
            // Sets the result to OK as soon as the unit row is tapped, whether or not a unit is
            // then picked.
            setResult(RESULT_OK);
            WatchSelectDataDialogFragment.newInstance()
                    .setContent(mWatchUnitArray[0], mWatchUnitArray[1])
                    .setContentImage(R.mipmap.watch_monitor_pop_select_icon1, R.mipmap.watch_monitor_pop_select_icon2)
                    .setCancelBlank(false)
                    .setBackground(true)
                    .setSelectPosition(mSelectPosition)
                    .setOnDialogListener(new WatchSelectDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onItemListener(int position) {
                            if (mWatchBleDevice == null) {
                                return;
                            }
                            mSelectPosition = position;
                            // Guards the label lookup against a string array shorter than the
                            // index; the position is still stored and sent.
                            if (mWatchUnitArray.length > mSelectPosition) {
                                ll_watch_set_unit.setTextHint(mWatchUnitArray[mSelectPosition]);
                            }
                            // Only position 1 maps to true. Picking index 0 sends false to both
                            // the watch and SPWatch.
                            mWatchBleDevice.setUnit(mSelectPosition == 1);
                            SPWatch.getInstance().setDistanceUnit(mSelectPosition == 1);
                        }
                    })
                    .show(getSupportFragmentManager());
        } else if (id == R.id.ll_watch_set_user_info) {
            Intent intent = new Intent(mContext, WatchPeopleInfoActivity.class);
            startActivityForResult(intent, REFRESH_AVATAR);
        }
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_setting);
        }

        mDeviceMac = getIntent().getStringExtra("deviceMac");



        // Without a mac the screen cannot find its device, so it closes before reading any
        // preferences.
        if (TextUtils.isEmpty(mDeviceMac)) {
            myFinish();
            return;
        }
        mSelectPosition = SPWatch.getInstance().getDistanceUnit() ? 1 : 0;
        mWatchUnitArray = mContext.getResources().getStringArray(R.array.watch_unit);
        if (mWatchUnitArray.length > mSelectPosition) {
            ll_watch_set_unit.setTextHint(mWatchUnitArray[mSelectPosition]);
        }

        sw_watch_set_raise_your_wrist.setChecked(SPWatch.getInstance().getTurnWristLight());

        mGoal = SPWatch.getInstance().getSportsGoal();
        // A goal of zero or less shows the "--" placeholder, while mGoal keeps the raw value for
        // the goal dialog.
        if (mGoal <= 0) {
            ll_watch_set_goal.setTextHint("--");
        } else {
            ll_watch_set_goal.setTextHint(String.valueOf(mGoal));
        }
        showAvatar();

    }

    /**
     * Reads the main user from the database and draws the avatar from its photo and nickname. If
     * no user is found, the avatar and title are left unchanged.
     */
    private void showAvatar() {
        User user = DBHelper.getInstance().findUserMain();
        if (user != null) {
            String nickName = user.getNickname();
            String imgUrl = user.getPhoto();
            AvatarUtils.showAvatar(mContext, img_watch_user_avatar, 60, imgUrl, nickName);
            //设置名字
            ll_watch_set_user_info.setTextTitle(nickName);
        }
    }

    @Override
    protected void initView() {
        img_watch_user_avatar = findViewById(R.id.img_watch_user_avatar);
        ll_watch_set_user_info = findViewById(R.id.ll_watch_set_user_info);
        ll_watch_set_goal = findViewById(R.id.ll_watch_set_goal);
        ll_watch_set_unit = findViewById(R.id.ll_watch_set_unit);
        sw_watch_set_raise_your_wrist = findViewById(R.id.sw_watch_set_raise_your_wrist);
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {
        // Registers for disconnect callbacks before the device lookup; unbindServices removes this
        // listener again.
        CallbackDisIm.getInstance().addListListener(this);
        if (mBluetoothService != null) {
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
            // No connected device for this mac means there is nothing to configure, so the screen
            // closes.
            if (mWatchBleDevice == null) {
                myFinish();
                return;
            }
        }
    }

    @Override
    public void unbindServices() {
        CallbackDisIm.getInstance().removeListener(this);
    }


    @Override
    public void onDisConnected(String mac, int disConnectType) {
        // The mac comparison ignores case. Clearing the handle makes any dialog callback that
        // fires later return early.
        if (mac.equalsIgnoreCase(mDeviceMac)) {
            //断开关闭页面
            mWatchBleDevice = null;
            myFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH_AVATAR) {
                //刷新头像
                showAvatar();
            }
        }
    }

}
