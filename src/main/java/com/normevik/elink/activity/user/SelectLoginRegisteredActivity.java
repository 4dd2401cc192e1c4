/*
 * Hosts the login and registration fragments in one container, with a single text view that
 * toggles between them. initData adds both fragments in one immediate transaction and then shows
 * login. showFragment hides every other fragment and caps it at STARTED, so only the visible
 * fragment reaches RESUMED. mRegister records which fragment is showing, and the toggle text
 * always names the other choice.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

/**
 * <p>选择登录或注册界面</p>
 */

public class SelectLoginRegisteredActivity extends AppBaseActivity {

    private TextView selectlogin_register;
    /**
     * True while the registration fragment is showing.
     */
    private boolean mRegister;

    private LoginFragment loginFragment;
    private RegisteredFragment registeredFragment;

    @Override
    protected void initListener() {
        selectlogin_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode, relabels the toggle with the opposite action and shows
                // the matching fragment.
                if (!mRegister) {
                    mRegister = true;
                    selectlogin_register.setText(getResources().getString(R.string.log_in));
                    showFragment(registeredFragment);
                } else {
                    mRegister = false;
                    selectlogin_register.setText(getResources().getString(R.string.register));
                    showFragment(loginFragment);
                }

            }
        });
    }

    @Override
    protected void initWindows() {
        super.initWindows();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded only to the login fragment.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
        Log.e("dev", requestCode + "  " + resultCode);
    }

    @Override
    protected void initData() {
        // ARouter injection runs before the fragments are created.
        ARouter.getInstance().inject(this);
        initFragment();
        showFragment(loginFragment);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    public void initFragment() {
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        if (registeredFragment == null) {
            registeredFragment = new RegisteredFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, loginFragment);
        transaction.add(R.id.frame_layout, registeredFragment);
        // commitNow attaches both fragments before showFragment reads getFragments, so the first
        // call can hide the registration fragment.
        transaction.commitNow();
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every other fragment in the manager is hidden and capped at STARTED, not only the two
        // added here.
        for (Fragment other : getSupportFragmentManager().getFragments()) {
            if (other == fragment) {
                continue;
            }
            transaction.hide(other);
            transaction.setMaxLifecycle(other, Lifecycle.State.STARTED);
        }
        transaction.show(fragment);
        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        // Does not throw if the state has already been saved, but the change can be lost when the
        // state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * <p>初始化控件</p>
     */
    @Override
    protected void initView() {
        selectlogin_register = findViewById(R.id.selectlogin_registered);



    }

    public SelectLoginRegisteredActivity() {
        // The base-class status bar colour is set in the constructor.
        mStatusBarColor = R.color.public_bg;
    }


   

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_login_registered;
    }
}
