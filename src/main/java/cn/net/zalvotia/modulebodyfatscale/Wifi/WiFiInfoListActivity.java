/*
 * Lets the user have the scale scan nearby WiFi networks, choose one and type a password. It then
 * hands the bssid, name, password and device id to WifiConfigActivity and finishes. Scan results
 * arrive through OnWifiInfoListener: entries come in onWifiListInfo and names in onWifiListName,
 * in either order, and are joined by the scale's index. A 20-second timeout and the scan-finish
 * callback both end in uiHandlerMessage. An intent with notifyotheractivity 12 is passed on to an
 * open WifiConfigActivity.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.bluetoothlib.listener.OnWifiInfoListener;

import java.util.ArrayList;
import java.util.List;

import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatBleWifiBaseActivity;
import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;

/**
 * WiFi 列表：让秤扫描附近的 WiFi，选一个输入密码后进入 WifiConfigActivity 配网。
 * Extras: "device_id"; "notifyotheractivity" 12 (BLE came back while WifiConfigActivity is open)
 * hands the event on to that screen. The result of WifiConfigActivity is forwarded to the caller.
 */
public class WiFiInfoListActivity extends BodyFatBleWifiBaseActivity implements OnWifiInfoListener {
    /**
     * Message code shared by the scan timeout and onWifiScanFinish, so both end the scan in
     * uiHandlerMessage.
     */
    private static final int SCAN_TIME_OUT = 1;
    /**
     * One entry per scanned network, held as {bssid, name, rssi, index} strings; the name is
     * patched in place when onWifiListName arrives later.
     */
    private final List<String[]> mWifiList = new ArrayList<>();
    /**
     * Names by scale index, padded with empty strings, so an entry that arrives after its name can
     * pick the name up.
     */
    private final List<String> mNames = new ArrayList<>();
    private RecyclerView.Adapter<ViewHolder> mAdapter;
    private TextView mTvStatus, mTvSelected;
    private EditText mEtPassword;
    private Button mBtNext;
    private String[] mSelected;
    private long mDeviceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_wifi_list;
    }

    @Override
    protected void initView() {
        setTopTitle(getString(R.string.body_fat_wifi_list_title));
        mTvStatus = findViewById(R.id.bf_wifi_list_status);
        mTvSelected = findViewById(R.id.bf_wifi_selected);
        mEtPassword = findViewById(R.id.bf_wifi_password);
        mBtNext = findViewById(R.id.bf_wifi_next);
        RecyclerView rv = findViewById(R.id.bf_wifi_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bodyfat_wifi, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                String[] wifi = mWifiList.get(position);
                holder.setText(R.id.bf_item_wifi_name, wifi[1]);
                holder.setText(R.id.bf_item_wifi_rssi, wifi[2] + " dBm");
                // The listener holds the row's array itself, so a name patched in later by
                // onWifiListName is also what toConfig sends.
                holder.itemView.setOnClickListener(v -> select(wifi));
            }

            @Override
            public int getItemCount() {
                return mWifiList.size();
            }
        };
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mBtNext.setOnClickListener(v -> toConfig());
        findViewById(R.id.bf_wifi_rescan).setOnClickListener(v -> scanWifi());
    }

    @Override
    protected void initData() {
        // -1 when the extra is missing; the value is only passed on to WifiConfigActivity.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        // True means the event went to the config screen and this one is finishing, so no scan
        // starts.
        if (forwardToConfig(getIntent())) {
            return;
        }
        scanWifi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The return value is not needed here: a forwarded intent finishes this screen, any other
        // code 12 rescans, and other intents change nothing.
        forwardToConfig(intent);
    }

    /**
     * notifyotheractivity 12 goes on to the open WifiConfigActivity; true when this screen closed
     */
    private boolean forwardToConfig(Intent intent) {
        if (intent.getIntExtra("notifyotheractivity", 0) != 12) {
            return false;
        }
        if (WifiConfig.ISCONFIGWIFIVIEW) {
            Intent config = new Intent(this, WifiConfigActivity.class);
            config.putExtra("notifyotheractivity", 12);
            // CLEAR_TOP with SINGLE_TOP removes the screens above an existing WifiConfigActivity
            // and hands that screen the intent through onNewIntent rather than creating a new one.
            config.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(config);
            finish();
            return true;
        }
        scanWifi();
        return false;
    }

    private void scanWifi() {
        BodyfatbleUtils utils = BodyfatbleUtils.getInstance();
        mWifiList.clear();
        mNames.clear();
        mAdapter.notifyDataSetChanged();
        if (utils == null || utils.getmBleDevice() == null) {
            mTvStatus.setText(R.string.body_fat_wifi_ble_not_connected);
            return;
        }
        utils.getmBleDevice().setOnWifiInfoListener(this);
        mTvStatus.setText(R.string.body_fat_wifi_scanning);
        utils.sendData(BodyFatDataUtil.getInstance().scanWifi());
        // Dropping a pending timeout first gives a rescan a full 20 000 ms window, so it does not
        // end early on the earlier scan's timer.
        mHandler.removeMessages(SCAN_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(SCAN_TIME_OUT, 20 * 1000);
    }

    private void select(String[] wifi) {
        mSelected = wifi;
        mTvSelected.setText(wifi[1]);
        mEtPassword.setText("");
        mEtPassword.requestFocus();
    }

    /** 把选中的 WiFi 交给配网界面，配网结果转给启动本界面的界面 */
    private void toConfig() {
        if (mSelected == null) {
            mTvStatus.setText(R.string.body_fat_wifi_choose_tips);
            return;
        }
        Intent intent = new Intent(this, WifiConfigActivity.class);
        intent.putExtra("wifi_mac", mSelected[0]);
        intent.putExtra("wifi_name", mSelected[1]);
        // The password goes as typed; it may be empty, and nothing checks it here.
        intent.putExtra("wifi_password", mEtPassword.getText().toString());
        intent.putExtra("device_id", mDeviceId);
        // With FORWARD_RESULT followed by finish, the result that WifiConfigActivity sets goes
        // straight to the screen that started this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onClick(int id) {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == SCAN_TIME_OUT) {
            // Reached on timeout or on scan finish: an empty list shows the no-WiFi text,
            // otherwise the status line is cleared.
            mTvStatus.setText(mWifiList.isEmpty() ? getString(R.string.body_fat_wifi_no_wifi) : "");
        }
    }

    @Override
    protected void initfragment() {
    }

    @Override
    public void onServiceSuccess() {
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void onWifiListName(int index, String name) {
        // Pads the list so set stays in range; for index 3 on an empty list, four slots are added
        // and slot 3 is set.
        while (mNames.size() <= index) {
            mNames.add("");
        }
        mNames.set(index, name);
        // Rows whose stored index string equals this index take the name, which covers info frames
        // that came before their name.
        for (String[] wifi : mWifiList) {
            if (String.valueOf(index).equals(wifi[3])) {
                wifi[1] = name;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /** 一个扫描到的 WiFi：{bssid, 名字, 信号, 序号} */
    @Override
    public void onWifiListInfo(int surplus, String mac, int encryption, int rssi, int index) {
        String name = index < mNames.size() ? mNames.get(index) : "";
        mWifiList.add(new String[]{mac, name, String.valueOf(rssi), String.valueOf(index)});
        mAdapter.notifyDataSetChanged();
        mTvStatus.setText("");
    }

    @Override
    public void onWifiScanFinish(int status) {
        mHandler.removeMessages(SCAN_TIME_OUT);
        mHandler.sendEmptyMessage(SCAN_TIME_OUT);
    }
}
