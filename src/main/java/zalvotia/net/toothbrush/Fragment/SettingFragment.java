/*
 * Runs the toothbrush settings screen: device picture, name and MAC, firmware version, Wi-Fi,
 * mode, duration, battery, use count and device removal. The device comes from setDevice or from
 * the database by the stored id; without one the views stay unbound and every refresh path returns
 * early. Taps on the Wi-Fi and mode rows are deferred 100 ms through handler message 6, and
 * uiHandlerMessage acts on the id stored in clickId. A rename is posted to the server and then
 * saved locally. The delete dialog reports code 22 to the host activity, and deleteDevice posts
 * the device with room 0, removes it locally and returns to the main screen.
 */
package zalvotia.net.toothbrush.Fragment;

import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;
import zalvotia.net.toothbrush.Activity.ToothBrushModeActivity;
import zalvotia.net.toothbrush.Activity.UseToothBrushNumberActivity;
import zalvotia.net.toothbrush.Activity.Wifi.ToothBrushInputWifiActivity;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.Dialog.SetTimeDialogFragment;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothbrushAppBaseFragment;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.MyTextHintImage;

public class SettingFragment  extends ToothbrushAppBaseFragment implements View.OnClickListener {
    private MyTextHintImage ll_mode,ll_time,ll_battery,ll_number,ll_wifi,ll_version;
    private TextView tv_del,tv_mac;
    private int currentId;
    private int currentLevel;
    private int defaultTime;
    private ToothBrushBleData toothBrushBleData;
    /**
     * Counts taps on the version row and is never reset. From the sixth tap on, each tap shows the
     * device's pid and vid in a toast.
     */
    private int clickNum=0;
    private ImageView iv_tooth;
    private DeviceHttpUtils deviceHttpUtils;
    private int battery;
    /**
     * Id of the view behind the pending deferred tap; only the last tap before message 6 is
     * handled.
     */
    private int clickId;
    /**
     * Last value passed to setClickEnable; initData reapplies it, and the duration dialog restores
     * the time row from it.
     */
    private boolean clickEnable;

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Message 6 is posted by onClick 100 ms after a tap on the Wi-Fi or mode row.
        if (msg.what==6){
            if (clickId ==R.id.ll_wifi){
                // Wi-Fi setup opens only while the main activity reports Bluetooth as open;
                // otherwise a toast asks the user to turn it on.
                if (ToothBrushMainActivity.bleIsOpen){
                    startWifiActivity();
                }else{
                    Toast.makeText(getContext(),getResources().getString(R.string.tooth_brush_ble_is_close),Toast.LENGTH_SHORT).show();
                }
            }else if (clickId ==R.id.ll_mode){
                Intent toMode=new Intent(getContext(), ToothBrushModeActivity.class);
                startActivity(toMode);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_toothbrush_setting;
    }

    @Override
    protected void initData() {
        // initView returned early without a device: nothing is bound to fill
        if (device==null){
            return;
        }
        //wifi信息
        ll_wifi.setTextHint(ToothConfig.getToothBrushConfigBean().getWifiName());
        GlideShowImgUtil.showDefaultImg(getContext(), DeviceTypeUtils.getDeviceImage(device.getType()),device.getIconUrl(),iv_tooth);
        tv_mac.setText(TextUtils.setTitleText(getContext(),device.getDeviceName(),getResources().getColor(R.color.grayTextColor),14,device.getMac()));
        ll_version.setTextHint(device.getVersion());
        RefreshUI();
        // Reapplies a clickable state set before the views existed, when setClickEnable could only
        // store the flag.
        setClickEnable(clickEnable);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        if (device == null) {
            // When no device was injected through setDevice, the device is looked up by the id
            // stored in the toothbrush preferences.
            device = DBHelper.getInstance().findDevice(SPToothbrush.getInstance().getDeviceeId());
        }
        // With no device, no view is bound and no listener is registered. RefreshUI,
        // onHiddenChanged and setClickEnable then return on their null checks.
        if (device==null){
            return;
        }
        tv_mac = view.findViewById(R.id.tv_mac);
        iv_tooth = view.findViewById(R.id.iv_tooth);
        ll_wifi = view.findViewById(R.id.ll_wifi);
        ll_version = view.findViewById(R.id.ll_version);
        tv_del = view.findViewById(R.id.tv_del);
        ll_mode = view.findViewById(R.id.ll_mode);
        ll_time = view.findViewById(R.id.ll_time);
        ll_battery = view.findViewById(R.id.ll_battery);
        ll_number = view.findViewById(R.id.ll_number);
        ll_wifi.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        tv_mac.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        ll_mode.setOnClickListener(this);
        ll_number.setOnClickListener(this);
        ll_time.setOnClickListener(this);


        //自定义模块初始化
        CustomizeLayoutUtils utils=new CustomizeLayoutUtils();
        // The customization module receives the root view and the device image, together with the
        // user id, token, device type, vid and pid.
        utils.init(view,iv_tooth,SP.getInstance().getAppUserId(),SP.getInstance().getToken(),device.getType(),device.getVid(),device.getPid());
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ll_version){
            clickNum++;
            // For example, taps one to five only count; the sixth and every later tap show the
            // toast.
            if (clickNum>5){
                Toast.makeText(getContext(),"pid="+device.getPid()+" vid="+device.getVid(),Toast.LENGTH_SHORT).show();
            }
        }else if (v.getId()==R.id.tv_mac){
            showMoveName();
        }else if (v.getId()==R.id.tv_del){
            showDeleteDialog();
        }else if (v.getId()==R.id.ll_time){
            showDurationDialog();
        }else if (v.getId()==R.id.ll_number){
            startActivity(new Intent(getContext(),UseToothBrushNumberActivity.class));
        }else {
            // Only the Wi-Fi and mode rows reach this branch. Removing a pending message 6 first
            // means repeated taps within 100 ms cause a single action, for the last row tapped.
            clickId = v.getId();
            mHandler.removeMessages(6);
            mHandler.sendEmptyMessageDelayed(6,100);
        }
    }

    private void startWifiActivity() {
        Intent intent=new Intent(getContext(), ToothBrushInputWifiActivity.class);
        intent.putExtra("device_id",device.getDeviceId());
        // Opens Wi-Fi setup for this device id with request code 5.
        startActivityForResult(intent,5);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each hide or show refreshes the Wi-Fi name, which may have changed on the setup screen.
        if (ll_wifi==null){
            return;
        }
        //wifi信息
        ll_wifi.setTextHint(ToothConfig.getToothBrushConfigBean().getWifiName());
    }

    public void RefreshUI(){
        // Binding of ll_time stands for all views, since initView binds them all or none.
        if (ll_time==null){
            return;
        }

        // getConfigLocal reads the stored parameters under device's MAC, as in the home screen.
        if (ToothConfig.getToothBrushConfigBean()==null) getConfigLocal();
        currentLevel=ToothConfig.getToothBrushConfigBean().getModeLevel();
        currentId=ToothConfig.getToothBrushConfigBean().getCurrentMode();
        defaultTime=ToothConfig.getToothBrushConfigBean().getCurrentDuration();
        if (defaultTime!=0){
            ll_time.setTextHint(getResources().getString(R.string.tooth_brush_min_second,"" + (defaultTime / 60),"" + (defaultTime % 60)));
        }
        if (currentId==ModeUtil.MODE_MANUAL){
            String manualName = ToothConfig.getToothBrushConfigBean().getManualName();
            ll_mode.setTextHint(manualName.isEmpty()?getResources().getString(ModeUtil.getModeName(currentId)): manualName);
        }else {
            ll_mode.setTextHint(getResources().getString(ModeUtil.getModeName(currentId)));
        }
        // 0 means unknown and leaves the previous hint. Below 30 the hint turns red, from 30 it is
        // grey again.
        battery = ToothConfig.currentBattery;
        // A battery value of 0 means unknown and leaves the previous hint in place. Below 30 the
        // hint turns red, and from 30 it is light grey.
        if (battery!=0){
            if (battery<30){
                ll_battery.setTextHintColor(getResources().getColor(R.color.publicWarningRed));
            }else {
                ll_battery.setTextHintColor(getResources().getColor(R.color.lightGrayTextColor));
            }
            ll_battery.setTextHint(""+this.battery +"%");
        }
        ll_number.setTextHint(""+ToothConfig.getToothBrushConfigBean().getUseNumber());
        //wifi信息
        ll_wifi.setTextHint(ToothConfig.getToothBrushConfigBean().getWifiName());

    }

    private void getConfigLocal() {
        ToothBrushConfigBean info= JsonHelper.transToObject(SPToothbrush.getInstance().getBasicBrushParameter(device.getMac()),ToothBrushConfigBean.class);
        // A missing entry, or one without a MAC, is replaced by a fresh bean with id -1 for the
        // current user and sub-user.
        if (info==null||info.getMac()==null){
            info = new ToothBrushConfigBean(-1L, SP.getInstance().getAppUserId(), SPToothbrush.getInstance().getCurrenSubUserId(device.getMac()),device.getDeviceId(),device.getMac());
        }
        ToothConfig.setToothBrushConfigBean(info);
    }

    public void setClickEnable(boolean enable) {
        this.clickEnable=enable;
        // Unlike the home screen, only enabled state changes here; the row title colours stay as
        // they are.
        if (ll_mode!=null){
            ll_mode.setEnabled(enable);
            ll_time.setEnabled(enable);
        }
    }


    private void showDeleteDialog() {
        HintDataDialogFragment dialogData = HintDataDialogFragment.newInstance();
        // The button set through setCancel carries the OK text in warning red. Its callback,
        // onCancelListener, is therefore the confirm path, and the cancel-labelled button maps to
        // onSucceedListener, which does nothing.
        dialogData.setTitle(getString(R.string.delete_device_tips_title)).
                setOk(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.public_white), getResources().getDrawable(R.drawable.booth_bg_btn)).
                setCancel(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setContent(getString(R.string.delete_device_tips_txt), true, 0).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
            @Override
            public void onCancelListener(View view) {
                if (fragmentToActivity!=null){
                    // Confirming only reports code 22 to the host activity; removal is done by
                    // deleteDevice.
                    fragmentToActivity.toActivity(22,null);
                }
            }

            @Override
            public void onSucceedListener(View view) {
            }

        }).show(getChildFragmentManager());
    }

    public void deleteDevice() {
       showLoading();
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        // The device is posted with its current fields but room id 0.
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), device.getDeviceId(), 0l, device.getDeviceName(), device.getMac(), device.getType(), device.getVid(), device.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
               dismissLoading();
                // The local record is removed only on a 200 reply. Any other code keeps the device
                // and only hides the loading view.
                if (updateDeviceBean.getCode() == 200) {
                    DBHelper.getInstance().deleteDevice(device);
                   dismissLoading();
                    // The broadcast tells listeners to reload the device list, and the router then
                    // opens the app's main activity.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                }

            }

            @Override
            public void onFailed(UpdateDeviceBean updateDeviceBean) {
               dismissLoading();
                L.e(TAG, "网络异常");
            }
        });
    }

    private void updateDevices() {
       showLoading();
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        // Posts the device with its room and with the name already set in showMoveName, so the
        // server gets the new name.
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), device.getDeviceId(), device.getRoomId(), device.getDeviceName(), device.getMac(), device.getType(), device.getVid(), device.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
               dismissLoading();
                if (updateDeviceBean.getCode() == 200) {
                    DBHelper.getInstance().updateDevice(device);
                    // The title is rebuilt with the new name in front of the MAC, and the
                    // device-list refresh is broadcast.
                    tv_mac.setText(TextUtils.setTitleText(getContext(),device.getDeviceName(),getResources().getColor(R.color.grayTextColor),14,device.getMac()));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                }

            }

            @Override
            public void onFailed(UpdateDeviceBean updateDeviceBean) {
              dismissLoading();
                // On failure the new name is still written to the local database, although the
                // server was not updated.
                DBHelper.getInstance().updateDevice(device);
            }
        });
    }

    private void showMoveName() {
        MoveDataDialogFragment dialogData = MoveDataDialogFragment.newInstance();
        dialogData.setTitle(getString(R.string.tooth_brush_device_name), "").
                setOk("", 0, getContext().getResources().getDrawable(R.drawable.booth_bg_btn)).
                setContent(device.getDeviceName(), "", 1).setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
            @Override
            public void tvCancelListener(View view) {

            }

            @Override
            public void tvSucceedListener(View view, String name) {
                // Only an empty string is rejected; a name of spaces passes to the update.
                if (name.isEmpty()){
                    Toast.makeText(getContext(),getResources().getString(R.string.input_device_name_txt),Toast.LENGTH_SHORT).show();
                }else {
                    // The name is set on the shared device object before the request, so it stays
                    // changed whatever the server replies.
                    device.setDeviceName(name);
                    updateDevices();
                }


            }
        }).show(getFragmentManager());
    }
    public void setToothBrushBleData(ToothBrushBleData toothBrushBleData) {
        this.toothBrushBleData = toothBrushBleData;

    }

    private void showDurationDialog() {

        // As on the home screen, the chosen duration is kept only while BLE data is attached. It
        // is truncated to whole seconds, reported with code 15 and then written to the brush with
        // the current mode and level.
        SetTimeDialogFragment dialogFragment = new SetTimeDialogFragment(getContext(), defaultTime, new SetTimeDialogFragment.OnClickListener() {
            @Override
            public void onOk(float duration) {
                ll_time.setEnabled(clickEnable);
                if (null != toothBrushBleData) {
                    defaultTime=(int)duration;
                    if (fragmentToActivity!=null){
                        fragmentToActivity.toActivity(15,defaultTime);
                    }
                    toothBrushBleData.setDefault(defaultTime,currentId,currentLevel);
                }
            }

            @Override
            public void onCancel() {
                ll_time.setEnabled(clickEnable);
            }
        });

        // The dialog is shown as a popup anchored to the mode row at the bottom.
        showPopup(ll_mode, dialogFragment, Gravity.BOTTOM);
    }


}
