/*
 * Runs the Wi-Fi setup of a Bluetooth-connected toothbrush step by step and animates a row of five
 * dots while it works. The network MAC, name and password arrive in the intent. After a scan, the
 * activity sends the MAC, then the password, then a connect command, each step started by a
 * ToothBrushBleData callback, while delayed handler messages act as retry and timeout timers. When
 * the device reports the expected network, the activity polls for a device id, registers a changed
 * id with the server and local database, pulls offline brushing records and finishes with result
 * 8. On failure it shows a retry/cancel panel whose buttons finish with result 9 or 10.
 */
package zalvotia.net.toothbrush.Activity.Wifi;

import zalvotia.net.toothbrush.Activity.BaseBleActivity;
import zalvotia.net.toothbrush.BaseConfig;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.ToothBrush.ToothBrushBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushHttpBean;
import com.normevik.httplib.device.ToothBrush.ToothbrushHttpUtil;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiConfigActivity extends BaseBleActivity implements ToothBrushBleData.ToothBrushWiFiCallback, View.OnClickListener {

    private String wifiMac;
    private String wifiName;
    private String wifiPassword;


    /**
     * Message codes for mHandler, dispatched in uiHandlerMessage; the timers cancel or reschedule
     * one another by these codes.
     */
    private final int Animation = 1;
    private final int CONNECTWIFI = 2;
    private final int CONNECTWIFIFAIL = 3;
    private final int CONNECTSUCCESS = 4;
    private final int FinishActivity = 5;
    private final int CHECKID = 6;

    private LinearLayout ll;
    private TextView tv_config_status;
    private TextView tv_config_wifi_name;
    private TextView tv_config_fail_why;
    private TextView tv_config_wifi_tip;

    private TextView tv_cancel;
    private TextView tv_retry;
    private ImageView iv_fail;

    private List<View> viewList;
    /**
     * Index into viewList of the dot now highlighted, kept in 0..4 by the Animation case.
     */
    private int postion = 0;
    private View view1, view2, view3, view4, view5;

    /**
     * Set when the device accepts the step before the password; a later password acknowledgement
     * starts a connect only if this is true.
     */
    private boolean setWifiMacISsucccess = false;

    private ToothBrushBleData toothBrushBleData;
    /**
     * Counts device-id replies of zero, which caps id polling at four retries.
     */
    private int chekId = 0;
    private DeviceHttpUtils deviceHttpUtils;
    private User mUser;
    private ImageView img_;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_wifi_config;
    }

    @Override
    protected void initView() {
        wifiMac = getIntent().getStringExtra("wifi_mac");
        wifiPassword = getIntent().getStringExtra("wifi_password");
        // Quotes are stripped so the name can be compared with the trimmed name the device reports
        // in onConnectedWifiName.
        wifiName = getIntent().getStringExtra("wifi_name").replace("\"", "");

        ll = findViewById(R.id.ll);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);

        tv_config_status = findViewById(R.id.tv_config_status);
        tv_config_wifi_name = findViewById(R.id.tv_config_wifi_name);
        tv_config_fail_why = findViewById(R.id.tv_config_fail_why);
        tv_config_wifi_tip = findViewById(R.id.tv_config_wifi_tip);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_retry = findViewById(R.id.tv_retry);
        iv_fail = findViewById(R.id.iv_fail);
        img_ = findViewById(R.id.img_);

    }

    @Override
    protected void initData() {
        findCurrentUser();
        viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        viewList.add(view5);
        view1.setBackgroundResource(R.drawable.tooth_brush_bg_cir_green);
        // Starts the self-repeating dot animation; each Animation message schedules the next one
        // 350 ms later.
        mHandler.sendEmptyMessageDelayed(Animation, 350);
        tv_config_wifi_name.setText(getResources().getString(R.string.tooth_brush_config_current_net, wifiName));

        toothBrushBleData = ToothBrushBleData.getInstance();
        if (toothBrushBleData != null) {
            toothBrushBleData.setToothBrushWiFiCallback(this);
            // Overall 45 s timeout; only the success path or a direct failure removes or replaces
            // it.
            mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 45 * 1000);
            toothBrushBleData.scanWifi();
            // Fallback connect after 10 s in case step acknowledgements stop arriving; each
            // acknowledgement pushes it 3 s further out.
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 10 * 1000);
        }

        GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceBindImage(mDevice.getType()),
                mDevice.getBindUrl(), img_);
    }

    /**
     * Sends the password in frames of at most 14 bytes, with flag 1 on every frame but the last
     * and flag 0 on the last. For a 30-byte password this sends bytes 0-13 with flag 1, bytes
     * 14-27 with flag 1, then bytes 28-29 with flag 0. An input of exactly 14 bytes goes out as
     * one frame with flag 0.
     */
    private void setPaw() {
        if (TextUtils.isEmpty(wifiPassword)) {
            // An empty password still sends one final frame, with no bytes, so the device gets its
            // closing flag 0.
            toothBrushBleData.setWifiPwd(0, new byte[0]);
        } else {
            byte[] bytes = BleStrUtils.stringToBytes(wifiPassword);
            int maxChunk = 14;
            int skipLen = 0;
            boolean lastSent = false;
            if (bytes != null) {
                // Under 14 bytes, the whole password fits in a single final frame.
                if (bytes.length < maxChunk) {
                    toothBrushBleData.setWifiPwd(0, bytes);
                } else {
                    // Password is sent in 14-byte chunks; flag 1 means more chunks follow
                    byte[] bytes1 = bytes;
                    while (!lastSent) {
                        if (bytes1.length > maxChunk) {
                            byte[] ble = new byte[maxChunk];
                            System.arraycopy(bytes, skipLen, ble, 0, ble.length);
                            toothBrushBleData.setWifiPwd(1, ble);
                            skipLen += maxChunk;
                            // bytes1 only tracks how much remains: its length is bytes.length -
                            // skipLen. For 30 bytes it drops from 30 to 16 to 2, and at 2 the else
                            // branch sends the tail.
                            bytes1 = Arrays.copyOf(bytes, bytes.length - skipLen);
                        } else {
                            byte[] ble = new byte[bytes.length - skipLen];
                            System.arraycopy(bytes, skipLen, ble, 0, ble.length);
                            toothBrushBleData.setWifiPwd(0, ble);
                            lastSent = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onClickRight() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case Animation:
                // Greys the dot at the old index, then moves green to the next one. At postion 5
                // it wraps to 0, so the highlight cycles over the five views.
                postion += 1;
                viewList.get(postion - 1).setBackgroundResource(R.drawable.tooth_brush_bg_cir);
                if (postion >= 5) {
                    postion = 0;
                }
                viewList.get(postion).setBackgroundResource(R.drawable.tooth_brush_bg_cir_green);
                mHandler.sendEmptyMessageDelayed(Animation, 350);
                break;
            case CONNECTWIFIFAIL:
                // Stops id polling and any pending success so a failure shown now is not later
                // overwritten.
                mHandler.removeMessages(CHECKID);
                mHandler.removeMessages(CONNECTSUCCESS);
                tv_config_status.setText(getResources().getString(R.string.tooth_brush_config_wifi_fail));
                tv_config_status.setTextColor(getResources().getColor(R.color.publicWarningRed));
                tv_config_wifi_tip.setText(getResources().getString(R.string.tooth_brush_wifi_config_fail_tip));
                ll.setVisibility(View.GONE);
                iv_fail.setVisibility(View.VISIBLE);
                tv_config_fail_why.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_retry.setVisibility(View.VISIBLE);
                tv_cancel.setOnClickListener(this);
                tv_retry.setOnClickListener(this);
                tv_config_wifi_name.setVisibility(View.GONE);
                break;
            case CONNECTSUCCESS:
                // Stops polling, the animation and the 45 s timeout, then gives the success text 6
                // s on screen before finishing with result 8.
                mHandler.removeMessages(CHECKID);
                mHandler.removeMessages(Animation);
                mHandler.removeMessages(CONNECTWIFIFAIL);
                mHandler.sendEmptyMessageDelayed(FinishActivity, 6000);
                break;
            case FinishActivity:
                setResult(8);
                finish();
                break;
            case CHECKID:
                if (toothBrushBleData != null) {
                    toothBrushBleData.getDevicedid();
                }
                break;
            case CONNECTWIFI:
                if (toothBrushBleData != null) {
                    // Retry/fallback path for the connect command, scheduled from initData and
                    // from the step acknowledgements.
                    toothBrushBleData.connectWifi();
                }
                break;
        }
    }


    /**
     * The pending Animation message is removed because viewList is set to null here and the
     * animation case indexes into it.
     */
    @Override
    public void finish() {
        super.finish();
        mHandler.removeMessages(Animation);
        viewList = null;
    }

    /**
     * Reacts to device acknowledgements keyed by cmd. Each of 132 and 134 reschedules the fallback
     * connect for 3 s. On 132 with state 0 the password is sent. On 134 with state 0, and only
     * after a successful 132, connect is sent at once. 136 cancels the fallback, and a nonzero
     * state shows failure after 2 s.
     */
    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int cmd, int state) {


        if (cmd == 132) {

            mHandler.removeMessages(CONNECTWIFI);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 3000);

            if (state == 0) {
                setPaw();
                setWifiMacISsucccess = true;
            }
        } else if (cmd == 134) {

            mHandler.removeMessages(CONNECTWIFI);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 3000);

            if (state == 0 && setWifiMacISsucccess) {
                if (toothBrushBleData != null) {
                    toothBrushBleData.connectWifi();
                }
            }
        } else if (cmd == 136) {
            mHandler.removeMessages(CONNECTWIFI);
            if (state != 0) {
                mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 2000);
            }
        }
    }


    @Override
    public void onBleConnectStatus(int bleStatus, int wifiStatus, int linkStatus) {
        // Only wifiStatus 3 asks the device which network it joined; the answer arrives in
        // onConnectedWifiName.
        if (wifiStatus == 3) {
            if (toothBrushBleData != null) {
                toothBrushBleData.getConnectWifiName();
            }
        }
    }

    @Override
    public void onConnectedWifiName(String name) {

        // A match starts device-id polling and stores the name in the shared config. A mismatch
        // replaces the pending timeout with an immediate failure.
        if (name.trim().equals(wifiName)) {
            mHandler.sendEmptyMessage(CHECKID);
            ToothConfig.getToothBrushConfigBean().setWifiName(name.trim());
        } else {
            mHandler.removeMessages(CONNECTWIFIFAIL);
            mHandler.sendEmptyMessage(CONNECTWIFIFAIL);
        }
    }

    @Override
    public void onScanFinish() {

        // Scan completion is the point at which the MAC is sent; its acknowledgement comes back as
        // cmd 132.
        toothBrushBleData.setWifimac(wifiMac);
    }

    /**
     * A nonzero id equal to the current deviceid means success at once. A different nonzero id is
     * stored and registered through upDevice. Zero schedules another poll with a growing delay of
     * 1, 2, 3 and then 4 s. After the fifth zero, polling stops and the 45 s timeout decides.
     */
    @Override
    public void onGetDeviceId(long id) {
        if (id != 0) {

            if (id != deviceid) {

                ToothConfig.getToothBrushConfigBean().setDeviceId(id);
                upDevice(id, deviceid);
            } else {
                mHandler.removeMessages(CONNECTWIFIFAIL);
                mHandler.sendEmptyMessage(CONNECTSUCCESS);
                tv_config_status.setText(getResources().getString(R.string.tooth_brush_config_wifi_success));
            }
        } else {
            chekId++;
            if (chekId <= 4) {
                mHandler.sendEmptyMessageDelayed(CHECKID, chekId * 1000);
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Cancel also sets the global BaseConfig.ISCANCEL flag before returning result 10; retry
        // returns 9.
        if (v.getId() == R.id.tv_cancel) {
            BaseConfig.ISCANCEL = true;
            setResult(10);
            finish();
        } else if (v.getId() == R.id.tv_retry) {
            setResult(9);
            finish();
        }
    }


    /**
     * Sends the new id id with this device's existing room, name, MAC, type, vid and pid to the
     * server. oldid is the id it replaces. Only a response code of 200 counts as success; any
     * other code or a failed request shows the failure panel.
     */
    private void upDevice(final long id, final long oldid) {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                id, mDevice.getRoomId(), mDevice.getDeviceName(), mDevice.getMac(),
                mDevice.getType(), mDevice.getVid(), mDevice.getPid(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                        if (updateDeviceBean.getCode() == 200) {
                            // The new id is saved in preferences, on mDevice and as a new database
                            // row, and the row under oldid is deleted. deviceid is updated before
                            // getOffLineRecord, because that method reads deviceid for both its
                            // query and its request.
                            SPToothbrush.getInstance().setDeviceId(id);
                            mDevice.setDeviceId(id);
                            DBHelper.getInstance().addDevice(mDevice);
                            DBHelper.getInstance().deleteDevice(oldid);
                            deviceid = id;

                            Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_DATA);
                            // A local broadcast tells other screens to reload device data.
                            LocalBroadcastManager.getInstance(WifiConfigActivity.this).sendBroadcast(intent);
                            getOffLineRecord();

                            mHandler.removeMessages(CONNECTWIFIFAIL);
                            mHandler.sendEmptyMessage(CONNECTSUCCESS);
                            tv_config_status.setText(getResources().getString(R.string.tooth_brush_config_wifi_success));
                        } else {
                            mHandler.sendEmptyMessage(CONNECTWIFIFAIL);
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean updateDeviceBean) {

                        mHandler.sendEmptyMessage(CONNECTWIFIFAIL);
                    }
                });
    }


    /**
     * Fetches records for deviceid that are held on the server and stores them locally, then ends
     * the activity early. A negative deviceid skips the fetch.
     */
    private void getOffLineRecord() {
        if (deviceid < 0) {
            return;
        }
        // Uses the sub-user bound to this device's mac, falling back to the main user when none is
        // found.
        User user = DBHelper.getInstance().findUserId(SPToothbrush.getInstance().getCurrenSubUserId(mac));
        if (user == null) {
            user = DBHelper.getInstance().findUserMain();
        }

        ToothBrushRecord bean = DBHelper.getDbToothBrushHelper().getTootBrushRecord(user.getAppUserId(), user.getSubUserId(), deviceid);
        // Starts from the toothbrushId of the local record for this user and device. It is 0 when
        // no record exists, and a stored -1 is also sent as 0.
        long toothbrushId = 0;
        if (bean != null) {
            toothbrushId = bean.getToothbrushId();
        }

        ToothbrushHttpUtil.getInstance().getToothBrushOffLineRecord(user.getAppUserId(), SP.getInstance().getToken(), toothbrushId == -1 ? 0 : toothbrushId, 1, deviceid, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T result) {
                ToothBrushHttpBean recordBean = (ToothBrushHttpBean) result;
                if (recordBean != null) {

                    if (recordBean.getData() != null) {
                        if (recordBean.getData().getList() != null) {

                            httpToLocal(recordBean.getData().getList());

                            // Replaces the 6 s delayed finish from CONNECTSUCCESS with an
                            // immediate one. If data or its list is null, no early finish happens
                            // and the delayed one stays.
                            mHandler.removeMessages(FinishActivity);
                            mHandler.sendEmptyMessage(FinishActivity);
                        }
                    }

                }
            }

            @Override
            public <T> void onFailed(T result) {
                mHandler.removeMessages(FinishActivity);
                mHandler.sendEmptyMessage(FinishActivity);
            }
        });
    }

    /**
     * Converts server beans into database records on a background thread and inserts them in one
     * batch, then posts message 14 to the handler. Numeric fields arrive as strings and are
     * parsed. A missing default brush time becomes 0, and the other missing values stay null.
     */
    private void httpToLocal(final List<ToothBrushBean> list) {
        //开新的线程去处理这个数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ToothBrushRecord> dbRecordList = new ArrayList<>();
                for (ToothBrushBean forBean : list) {
                    ToothBrushRecord bean = new ToothBrushRecord();
                    bean.setCreateTime(forBean.getUploadTime());
                    bean.setAppUserId(forBean.getAppUserId());
                    bean.setDeviceId(forBean.getDeviceId());
                    // A sub-user id of 0 from the server is replaced with the current user's,
                    // taken from mUser.
                    bean.setSubUserId(forBean.getSubUserId() == 0 ? mUser.getSubUserId() : forBean.getSubUserId());
                    bean.setDataFrom(forBean.getDataFrom());
                    bean.setToothbrushId(forBean.getId());
                    bean.setBrushdefaultTime(forBean.getBrushTimeDefault() != null ? Integer.parseInt(forBean.getBrushTimeDefault()) : 0);
                    bean.setLastBattery(forBean.getLastBattery() != null ? Integer.parseInt(forBean.getLastBattery()) : null);
                    bean.setBrushTime(forBean.getBrushTime() != null ? Integer.parseInt(forBean.getBrushTime()) : null);
                    bean.setBrushTimeLeft(forBean.getBrushTimeLeft() != null ? Integer.parseInt(forBean.getBrushTimeLeft()) : null);
                    bean.setBrushTimeRight(forBean.getBrushTimeRight() != null ? Integer.parseInt(forBean.getBrushTimeRight()) : null);
                    bean.setBrushModel(forBean.getBrushModel() != null ? Integer.parseInt(forBean.getBrushModel()) : null);
                    dbRecordList.add(bean);
                }
                DBHelper.getDbToothBrushHelper().addTootBrushRecord(dbRecordList);
                mHandler.sendEmptyMessage(14);
            }
        }).start();

    }

    @Override
    public void unbindServices() {


    }

    @Override
    public void onServiceSuccess() {

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onGetCurrentMac() {

    }


    /**
     * Loads mUser as the sub-user bound to this device's mac, or the main user if none is bound;
     * httpToLocal relies on it for records without a sub-user.
     */
    private void findCurrentUser() {
        mUser = DBHelper.getInstance().findUserId(SPToothbrush.getInstance().getCurrenSubUserId(mac));
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserMain();
        }

    }


}
