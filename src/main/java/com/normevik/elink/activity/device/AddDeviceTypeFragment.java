/*
 * Shows a three-column grid of device types for one classification and opens the add flow for the
 * tapped type. newInstance stores the classification in the arguments, initData reads it (0 if
 * there are no arguments), loads the group from AddGroupUtils into mList and attaches the adapter.
 * A tap looks up the type at that position in mList and passes it to AppStart.
 */
package com.normevik.elink.activity.device;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.AddGroupUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseFragment;
import com.normevik.elink.activity.device.adapter.AddDeviceAdapter;
import com.normevik.elink.bean.AddDeviceType;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.views.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTypeFragment extends AppBaseFragment implements AddDeviceAdapter.OnItemClickListener {

    private static String TAG = AddDeviceTypeFragment.class.getCanonicalName();

    /**
     * Argument key shared by newInstance and initData; both must use this same key.
     */
    public static String DATA_KEY = "AddDeviceFragment";

    private RecyclerView rv_add_device;

    private AddDeviceAdapter mAdapter;
    private List<AddDeviceType> mList;
    private AddGroupUtils mAddGroupUtils;

    private int classificationType = 0;

    public static AddDeviceTypeFragment newInstance(int classificationType) {
        Bundle args = new Bundle();
        args.putInt(DATA_KEY, classificationType);
        AddDeviceTypeFragment fragment = new AddDeviceTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_device_type;
    }

    @Override
    protected void initView(View view) {
        rv_add_device = view.findViewById(R.id.rv_add_device);

        rv_add_device.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));

        // Draws dividers for the three-column grid in the disabled-button color.
        GridItemDecoration gridItemDecoration = new GridItemDecoration(mContext, 1, 3,
                getResources().getColor(R.color.btnDisenableColor));
        rv_add_device.addItemDecoration(gridItemDecoration);

    }

    @Override
    protected void initData() {

        // Without arguments the classification stays at its default of 0.
        if (getArguments() != null) {
            classificationType = this.getArguments().getInt(DATA_KEY);
        }

        // Must exist before initAdapterData, which asks it for the device group.
        mAddGroupUtils = new AddGroupUtils();
        initAdapterData(classificationType);
        mAdapter = new AddDeviceAdapter(mList, this, mContext);
        // rv_add_device must already be set by initView when this runs.
        rv_add_device.setAdapter(mAdapter);

    }

    /**
     * 初始化设备列表
     *
     * @param classificationType 内容分类
     */
    private void initAdapterData(int classificationType) {
        // Reuses the same list when refilled, so an adapter already holding mList sees the new
        // items.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            this.mList.clear();
        }
        List<AddDeviceType> list = mAddGroupUtils.getDeviceGroup(mContext, classificationType);

        // A null or empty group leaves mList empty instead of failing.
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onItemAddClick(int position) {
        // The position comes from the adapter built on mList, so it indexes the same list.
        int type = mList.get(position).getType();
        startAddDevice(type);
    }

    /**
     * 添加设备
     */
    private void startAddDevice(int type) {
        AppStart.startAddModuleActivity(mContext, type);
    }

}
