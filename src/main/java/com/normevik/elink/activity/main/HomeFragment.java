/*
 * Lists the devices of the currently selected home, one row each with its latest reading, and
 * opens a device's own screen on tap. refreshDevice rebuilds the list from the database on every
 * resume and on each local REFRESH_DEVICE_DATA broadcast. It then redraws the adapter, toggles the
 * empty hint and reports the count to MainActivity. The adapter holds the same list instance, so
 * the list is cleared and refilled in place, never replaced. The receiver is registered in
 * initData and unregistered in onDestroy.
 */
package com.normevik.elink.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseFragment;
import com.normevik.elink.activity.device.AddDeviceActivity;
import com.normevik.elink.activity.device.bean.DeviceListBean;
import com.normevik.elink.activity.main.adapter.HomeDeviceAdapter;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.utils.ShowHomeLatestDataUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页设备列表: 当前家庭的设备和各自最新的一条数据
 */
public class HomeFragment extends AppBaseFragment implements HomeDeviceAdapter.OnItemClickListener {
    private RecyclerView rv_home_device;
    private TextView tv_home_empty;
    private ImageView img_home_add;
    private HomeDeviceAdapter mAdapter;
    /**
     * Final because the adapter is given this exact instance. A new list assigned here would not
     * reach the adapter.
     */
    private final List<DeviceListBean> mList = new ArrayList<>();
    private ShowHomeLatestDataUtils mShowHomeLatestDataUtils;

    /**
     * 设备或数据变化时刷新
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDevice();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        rv_home_device = view.findViewById(R.id.rv_home_device);
        tv_home_empty = view.findViewById(R.id.tv_home_empty);
        img_home_add = view.findViewById(R.id.img_home_add);
        rv_home_device.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void initData() {
        mShowHomeLatestDataUtils = new ShowHomeLatestDataUtils();
        mAdapter = new HomeDeviceAdapter(mContext, mList, this);
        rv_home_device.setAdapter(mAdapter);
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app
        // process trigger a refresh.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter(BroadcastConfig.REFRESH_DEVICE_DATA));
    }

    @Override
    protected void initListener() {
        img_home_add.setOnClickListener(v -> startActivity(new Intent(mContext, AddDeviceActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen comes back, so changes made on other screens appear without
        // a broadcast.
        refreshDevice();
    }

    /**
     * 从数据库读当前家庭的设备
     */
    private void refreshDevice() {
        // Cleared first so each refresh is a full reload. If the query returns null, the list
        // stays empty and the empty hint is shown.
        mList.clear();
        long homeId = SP.getInstance().getSelectedHomeId();
        List<Device> devices = DBHelper.getInstance().findFamilyDeviceListSQL(homeId);
        if (devices != null) {
            for (Device device : devices) {
                mList.add(mShowHomeLatestDataUtils.getDeviceListBean(mContext, device));
            }
        }
        L.i(TAG, "家庭" + homeId + "设备数:" + mList.size());
        mAdapter.notifyDataSetChanged();
        tv_home_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        // The count goes to the host only when it is MainActivity. Once the fragment is detached,
        // getActivity is null and instanceof is false, so a late broadcast skips this step.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setDeviceNumber(mList.size());
        }
    }

    @Override
    public void onItemClick(int position) {
        DeviceListBean bean = mList.get(position);
        // A null type becomes 0 before the module screen is chosen.
        int type = bean.getType() == null ? 0 : bean.getType();
        AppStart.startModuleActivity(mContext, type, bean.getDeviceId(), bean.getDeviceName());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData, so broadcasts stop reaching this fragment once
        // it is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
