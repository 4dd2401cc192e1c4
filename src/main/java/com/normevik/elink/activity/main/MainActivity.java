/*
 * Hosts the device list and the "me" page in one container. A radio group switches between them by
 * hiding one fragment and showing the other instead of replacing it, so each keeps its view and
 * state. Both fragments are looked up by tag first, so after recreation the restored instances are
 * reused and new ones are added only when missing. It also relays the device count from
 * HomeFragment to whichever listener was registered through setOnDeviceNumber.
 */
package com.normevik.elink.activity.main;

import android.os.Message;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

/**
 * 首页: 两个页签, 设备列表(HomeFragment)和我的(MeFragment)
 */
@Route(path = "/app/MainActivity")
public class MainActivity extends AppBaseActivity {
    private static final String TAG_HOME = "home";
    private static final String TAG_ME = "me";

    private RadioGroup rg_main;
    private HomeFragment mHomeFragment;
    private MeFragment mMeFragment;
    private onDeviceNumber mOnDeviceNumber;

    public MainActivity() {
        mStatusBarColor = R.color.public_white;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        rg_main = findViewById(R.id.rg_main);
    }

    @Override
    protected void initData() {
        FragmentManager fm = getSupportFragmentManager();
        // 界面重建时沿用已恢复的 fragment
        mHomeFragment = (HomeFragment) fm.findFragmentByTag(TAG_HOME);
        mMeFragment = (MeFragment) fm.findFragmentByTag(TAG_ME);
        FragmentTransaction transaction = fm.beginTransaction();
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
            // Tags are what let findFragmentByTag find this instance again after recreation.
            transaction.add(R.id.main_frame, mHomeFragment, TAG_HOME);
        }
        if (mMeFragment == null) {
            mMeFragment = new MeFragment();
            transaction.add(R.id.main_frame, mMeFragment, TAG_ME);
        }
        // commitNow adds both fragments synchronously, so the showFragment call below finds them
        // already attached.
        transaction.commitNow();
        rg_main.check(R.id.rb_main_home);
        // Shows home explicitly instead of relying on the check call to reach a change listener.
        showFragment(mHomeFragment);
    }

    @Override
    protected void initListener() {
        rg_main.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_main_me) {
                showFragment(mMeFragment);
            } else {
                showFragment(mHomeFragment);
            }
        });
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With exactly two fragments, hiding the one not being shown is enough. For example,
        // showing mMeFragment hides mHomeFragment.
        transaction.hide(fragment == mHomeFragment ? mMeFragment : mHomeFragment);
        transaction.show(fragment);
        // Allows a tab switch even after the state has been saved, but such a change is not kept
        // if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设备数量变化, 通知"我的"页
     */
    public void setDeviceNumber(int number) {
        // Without a registered listener the count is dropped. Only the most recent listener is
        // kept.
        if (mOnDeviceNumber != null) {
            mOnDeviceNumber.onNumber(number);
        }
    }

    public void setOnDeviceNumber(onDeviceNumber onDeviceNumber) {
        mOnDeviceNumber = onDeviceNumber;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * 设备数量回调
     */
    public interface onDeviceNumber {
        void onNumber(int number);
    }
}
