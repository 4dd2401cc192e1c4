/*
 * Binds a scanned or chosen device to a room of the current home, then opens that device's screen.
 * initData reads the extras and fills in the name, MAC and picture. It disables the OK button and
 * calls loadRooms, which lists the current home's rooms as radio buttons and enables OK once there
 * is at least one. On OK, bindDevice sends the device to the server with device id 0 while a
 * loading dialog is shown. On success, saveDevice fetches the home list again and saves it
 * locally. It then finds the new device in the chosen room, stores it in the database, broadcasts
 * a refresh, opens the device's screen and finishes. The dialog is dismissed on every failure path
 * and when saveDevice's request returns.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.FamilyDataBean;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.HttpDevice;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.Collections;
import java.util.List;

/**
 * 绑定设备: 把扫描或选择到的设备绑定到当前家庭的一个房间(服务器和数据库), 然后打开设备页面.
 * 参数: deviceType, deviceMac, deviceVid, devicePid, device_name, IconUrl, BingIconUrl
 */
public class BindDeviceActivity extends AppBaseActivity {
    private ImageView img_bind_device;
    private EditText et_bind_device_name;
    private RadioGroup rg_bind_device_room;
    private TextView tv_bind_device_mac, tv_bind_device_ok;

    private int mType;
    /**
     * Integer rather than int, so a missing extra stays null and is passed as null to
     * postUpdateDevice rather than 0.
     */
    private Integer mVid, mPid;
    private String mMac, mDeviceName, mIconUrl, mBindIconUrl;
    private long mAppUserId;
    private String mToken;

    private FamilyHttpUtils mFamilyHttpUtils;
    private DeviceHttpUtils mDeviceHttpUtils;
    private LoadingIosDialogFragment mDialogFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initView() {
        img_bind_device = findViewById(R.id.img_bind_device);
        et_bind_device_name = findViewById(R.id.et_bind_device_name);
        rg_bind_device_room = findViewById(R.id.rg_bind_device_room);
        tv_bind_device_mac = findViewById(R.id.tv_bind_device_mac);
        tv_bind_device_ok = findViewById(R.id.tv_bind_device_ok);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.bind_device_txt);
        }
        Intent intent = getIntent();
        mType = intent.getIntExtra("deviceType", 0);
        mMac = intent.getStringExtra("deviceMac");
        // hasExtra tells a missing value apart from a real 0.
        mVid = intent.hasExtra("deviceVid") ? intent.getIntExtra("deviceVid", 0) : null;
        mPid = intent.hasExtra("devicePid") ? intent.getIntExtra("devicePid", 0) : null;
        mDeviceName = intent.getStringExtra("device_name");
        mIconUrl = intent.getStringExtra("IconUrl");
        mBindIconUrl = intent.getStringExtra("BingIconUrl");
        // An empty or missing name falls back to the default name for the device type.
        if (TextUtils.isEmpty(mDeviceName)) {
            mDeviceName = DeviceTypeUtils.getDeviceBindName(mContext, mType);
        }
        et_bind_device_name.setText(mDeviceName);
        tv_bind_device_mac.setText(mMac == null ? "" : mMac);
        // With no bind icon URL, a local picture chosen by type is used; otherwise Glide loads the
        // URL.
        if (TextUtils.isEmpty(mBindIconUrl)) {
            img_bind_device.setImageResource(DeviceTypeUtils.getDeviceBindImage(mType));
        } else {
            Glide.with(this).load(mBindIconUrl).into(img_bind_device);
        }
        mAppUserId = SP.getInstance().getAppUserId();
        mToken = SP.getInstance().getToken();
        mFamilyHttpUtils = new FamilyHttpUtils();
        mDeviceHttpUtils = new DeviceHttpUtils();
        // OK stays disabled until loadRooms has added a room, so bindDevice cannot run before the
        // rooms arrive or when the home has none.
        tv_bind_device_ok.setEnabled(false);
        loadRooms();
    }

    @Override
    protected void initListener() {
        tv_bind_device_ok.setOnClickListener(v -> bindDevice());
    }

    /**
     * 从服务器取当前家庭的房间, 供选择
     */
    private void loadRooms() {
        mFamilyHttpUtils.getListFamily(mAppUserId, mToken, new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                // Error codes are passed to HttpCodeIm and OK stays disabled.
                if (bean.getCode() != 200) {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                    return;
                }
                FamilyDataBean family = getCurrentFamily(bean);
                List<RoomDataBean> rooms = family == null || family.getRoomList() == null ? Collections.emptyList() : family.getRoomList();
                // Cleared first so that loading again does not duplicate the buttons.
                rg_bind_device_room.removeAllViews();
                for (RoomDataBean room : rooms) {
                    RadioButton radioButton = new RadioButton(mContext);
                    // Each button needs its own id, because RadioGroup.check and
                    // getCheckedRadioButtonId work by view id.
                    radioButton.setId(View.generateViewId());
                    radioButton.setText(room.getRoomName());
                    // The room id is kept on the button and read back in bindDevice. The (long)
                    // cast there requires the tag to be a Long.
                    radioButton.setTag(room.getRoomId());
                    rg_bind_device_room.addView(radioButton);
                }
                if (rooms.isEmpty()) {
                    MyToast.makeText(mContext, R.string.bind_device_no_room_tips, Toast.LENGTH_SHORT);
                } else {
                    // The first room is preselected, so OK is usable at once.
                    rg_bind_device_room.check(rg_bind_device_room.getChildAt(0).getId());
                    tv_bind_device_ok.setEnabled(true);
                }
            }

            @Override
            public void onFailed(ListFamilyBean bean) {
                // A failed request is reported as code 400.
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    /**
     * 当前家庭(SP 中选中的家庭, 没有选中时取第一个)
     */
    private FamilyDataBean getCurrentFamily(ListFamilyBean bean) {
        // A null or empty list gives null, which loadRooms treats as a home with no rooms.
        if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
            return null;
        }
        long homeId = SP.getInstance().getSelectedHomeId();
        for (FamilyDataBean family : bean.getData()) {
            if (family.getHomeId() == homeId) {
                return family;
            }
        }
        // Falls back to the first home and saves it as the selection. For example, if SP holds
        // home 5 and the list has homes 3 and 7, home 3 is returned and stored.
        FamilyDataBean family = bean.getData().get(0);
        SP.getInstance().putSelectedHomeId(family.getHomeId());
        return family;
    }

    /**
     * 绑定到选中的房间
     */
    private void bindDevice() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, and looking up that id
        // returns null.
        View checked = rg_bind_device_room.findViewById(rg_bind_device_room.getCheckedRadioButtonId());
        if (checked == null) {
            MyToast.makeText(mContext, R.string.bind_device_no_room_tips, Toast.LENGTH_SHORT);
            return;
        }
        long roomId = (long) checked.getTag();
        // Blank input keeps the previous name, which is the extra or the type's default.
        String name = et_bind_device_name.getText().toString().trim();
        if (!name.isEmpty()) {
            mDeviceName = name;
        }
        // Dismissed in the failure callbacks below, or in saveDevice's callbacks after a
        // successful bind.
        showLoading();
        // deviceId 0: 服务器分配新的设备 id
        mDeviceHttpUtils.postUpdateDevice(mAppUserId, mToken, 0, roomId, mDeviceName, mMac, mType, mVid, mPid, new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean bean) {
                // On success the dialog stays up until saveDevice's request returns.
                if (bean.getCode() != 200) {
                    dismissLoading();
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                } else {
                    saveDevice(roomId);
                }
            }

            @Override
            public void onFailed(UpdateDeviceBean bean) {
                dismissLoading();
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    /**
     * 绑定成功后重新取家庭列表存入数据库, 并打开新设备的页面
     */
    private void saveDevice(long roomId) {
        mFamilyHttpUtils.getListFamily(mAppUserId, mToken, new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                dismissLoading();
                if (bean.getCode() != 200) {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                    return;
                }
                // The home list is saved before the lookup, so local data matches the server even
                // if the device is not found.
                new LoginDataUtils().saveFamily(bean);
                HttpDevice httpDevice = findDevice(bean, roomId);
                // If the device is not found, the screen closes without opening the device page.
                if (httpDevice == null) {
                    L.e(TAG, "绑定后未找到设备:" + mMac);
                    finish();
                    return;
                }
                // One server device goes in, so the first converted entry is the new device.
                Device device = DeviceTableUtils.getDevice(Collections.singletonList(httpDevice)).get(0);
                // The icon URLs are not in the server data, so they are copied from this screen's
                // extras before the insert.
                device.setIconUrl(mIconUrl);
                device.setBindUrl(mBindIconUrl);
                DBHelper.getInstance().addDevice(device);
                // A local broadcast tells other screens that the device list changed.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                MyToast.makeText(mContext, R.string.bind_device_success_tips, Toast.LENGTH_SHORT);
                // Opens the screen for this device type with the new id and name.
                AppStart.startModuleActivity(mContext, mType, device.getDeviceId(), device.getDeviceName());
                finish();
            }

            @Override
            public void onFailed(ListFamilyBean bean) {
                dismissLoading();
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    /**
     * 房间中刚绑定的设备: 同 mac 同类型, 没有 mac 时取同类型中 id 最大的
     */
    private HttpDevice findDevice(ListFamilyBean bean, long roomId) {
        // Searches every home but only the room with the given id. Among matches, the highest
        // device id wins.
        HttpDevice found = null;
        if (bean.getData() == null) {
            return null;
        }
        for (FamilyDataBean family : bean.getData()) {
            if (family.getRoomList() == null) {
                continue;
            }
            for (RoomDataBean room : family.getRoomList()) {
                if (room.getRoomId() != roomId || room.getDeviceList() == null) {
                    continue;
                }
                for (HttpDevice device : room.getDeviceList()) {
                    // The type is an Integer, so it is null-checked before it is unboxed for the
                    // comparison.
                    boolean sameType = device.getType() != null && device.getType() == mType;
                    // With no MAC any device matches; otherwise MACs are compared ignoring case.
                    // For example, with no MAC and two devices of this type with ids 12 and 15,
                    // device 15 is returned.
                    boolean sameMac = mMac == null || mMac.equalsIgnoreCase(device.getMac());
                    if (sameType && sameMac && (found == null || device.getDeviceId() > found.getDeviceId())) {
                        found = device;
                    }
                }
            }
        }
        return found;
    }

    private void showLoading() {
        // Created on first use and reused for later binds.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        // Safe to call before the dialog was ever created.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
