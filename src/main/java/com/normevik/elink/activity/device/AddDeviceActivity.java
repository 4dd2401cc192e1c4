/*
 * Add-device screen that joins two parts. A scan fragment is placed once into fl_add_device_scan.
 * Below it, a ViewPager has one AddDeviceTypeFragment per device group, and its tabs are built
 * from the same list. The tab list comes from AddGroupUtils and is stored before the adapter is
 * created, because the adapter reads it for the count, titles and each page's type.
 */
package com.normevik.elink.activity.device;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.AddGroupUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.device.bean.AddDeviceTitleBean;

import java.util.List;

/**
 * 添加设备: 上方扫描附近设备(AddDeviceScanFragment), 下方按分类选择设备类型(AddDeviceTypeFragment)
 */
public class AddDeviceActivity extends AppBaseActivity {
    private TabLayout tab_add_device;
    private ViewPager vp_add_device;
    private List<AddDeviceTitleBean> mTabList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void initView() {
        tab_add_device = findViewById(R.id.tab_add_device);
        vp_add_device = findViewById(R.id.vp_add_device);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.add_device_txt);
        }
        // After recreation the FragmentManager restores the scan fragment itself. This check keeps
        // a second one from being added over it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_add_device_scan) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_add_device_scan, new AddDeviceScanFragment())
                    .commit();
        }
        // Must be set before setAdapter, because the adapter's getCount and getPageTitle read
        // mTabList.
        mTabList = new AddGroupUtils().getDeviceGroupTab(mContext);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed;
        // neighbouring pages are held at STARTED.
        vp_add_device.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called only when no fragment exists yet for the position. Restored pages are
                // reused, so the type has to travel in newInstance's arguments.
                return AddDeviceTypeFragment.newInstance(mTabList.get(position).getType());
            }

            @Override
            public int getCount() {
                return mTabList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabList.get(position).getTitle();
            }
        });
        // Builds one tab per page from getPageTitle and keeps the tabs and pages in sync when
        // either changes.
        tab_add_device.setupWithViewPager(vp_add_device);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
