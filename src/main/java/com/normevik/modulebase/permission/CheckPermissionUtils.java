/*
 * Asks the user for a set of runtime permissions through a view-less helper fragment that is
 * attached to a host activity or fragment only when a request starts. The outer class builds that
 * fragment and hands it the host, the permission names and the dialog texts. requestPermission
 * then attaches it, which runs its onCreate and registers a result launcher, and either shows the
 * system prompt or reports success at once. The system's answer comes back through one callback.
 * If everything is granted, the listener hears it. A refusal either retries at once or, when a
 * description is set, first shows an explanation dialog. A counter sends the user to the app's
 * settings screen instead from the second retry on. A static helper tells whether every permission
 * is already granted.
 */
package com.normevik.modulebase.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.dialog.HintDataDialogFragment;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 权限管理类
 */
public class CheckPermissionUtils {
    /**
     * Set by each constructor; requestPermission skips all work while it is null.
     */
    private PermissionRequestFragment mPermissionRequestFragment;

    /**
     * The short forms pass a single space as the title, the same value the helper's title field
     * starts with.
     */
    public CheckPermissionUtils(AppCompatActivity activity, String mPermission[], String mPermissionDescription) {
        this(activity, mPermission, mPermissionDescription, " ");
    }

    /**
     * Exceptions while building the helper are printed and swallowed here, so a failure never
     * reaches the caller of this constructor.
     */
    public CheckPermissionUtils(AppCompatActivity activity, String mPermission[], String mPermissionDescription, String mPermissionTitle) {
        try {
            mPermissionRequestFragment = new PermissionRequestFragment();
            WeakReference<AppCompatActivity> weakReference = new WeakReference<>(activity);
            mPermissionRequestFragment.setData(weakReference.get(), mPermission, mPermissionDescription, mPermissionTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CheckPermissionUtils(Fragment fragment, String mPermission[], String mPermissionDescription) {
        this(fragment, mPermission, mPermissionDescription, " ");
    }

    /**
     * This form has no try block, so a failure here reaches the caller. The host's context is read
     * now, and a host that is not yet attached leaves it null, which makes the grant check report
     * false on Android 6.0 and later.
     */
    public CheckPermissionUtils(Fragment fragment, String mPermission[], String mPermissionDescription, String mPermissionTitle) {
        mPermissionRequestFragment = new PermissionRequestFragment();
        WeakReference<Fragment> weakReference = new WeakReference<>(fragment);
        mPermissionRequestFragment.setData(weakReference.get(), mPermission, mPermissionDescription, mPermissionTitle);
    }

    /**
     * Order matters: initPermissions attaches the helper and runs its onCreate, which registers
     * the launcher that requestPermission then uses.
     */
    public void requestPermission(OnPermissionListener mOnPermissionListener) {
        if (mPermissionRequestFragment != null) {
            mPermissionRequestFragment.initPermissions();
            mPermissionRequestFragment.requestPermission(mOnPermissionListener);
        }
    }

    /**
     * Below Android 6.0 permissions come with the install, so true is returned at once. A null or
     * empty array counts as granted; a null context does not. The loop stops at the first
     * permission that is not granted, e.g. {CAMERA, RECORD_AUDIO} with only CAMERA granted gives
     * false.
     */
    public static boolean checkPermissionIsOk(Context mContext, String mPermission[]) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (mContext == null) return false;
        boolean isOk = true;
        if (mPermission != null && mPermission.length > 0) {
            for (String perm : mPermission) {
                if (ContextCompat.checkSelfPermission(mContext, perm) != PackageManager.PERMISSION_GRANTED) {
                    isOk = false;
                    break;
                }
            }
        }
        return isOk;
    }

    /**
     * 重要的是透明的Fragment用于权限监
     */
    public static class PermissionRequestFragment extends Fragment {
        private String[] mPermission = null;
        private String mPermissionDescription = "";
        private String mPermissionTitle = " ";
        /**
         * Taken from the host in setData; used for the grant checks and to open the settings
         * screen.
         */
        private Context mContext;
        private OnPermissionListener mOnPermissionListener;
        /**
         * Registered in onCreate only when the permissions were missing at that moment; otherwise
         * it stays null and requestPermission launches nothing.
         */
        private ActivityResultLauncher<String[]> mActivityResultLauncher;
        /**
         * Counts retries made through onReqPermission for this helper instance and is never reset,
         * so reusing the same CheckPermissionUtils keeps the count.
         */
        private int mErrNumber;
        /**
         * The setData overload used sets one of mFragment and mActivity; that one decides which
         * fragment manager hosts this helper and the hint dialog.
         */
        private Fragment mFragment;
        private AppCompatActivity mActivity;

        public void setData(AppCompatActivity activity, String mPermission[], String mPermissionDescription, String mPermissionTitle) {
            this.mActivity = activity;
            this.mPermission = mPermission;
            this.mPermissionDescription = mPermissionDescription;
            this.mPermissionTitle = mPermissionTitle;
            this.mContext = activity;
        }

        public void setData(Fragment fragment, String mPermission[], String mPermissionDescription, String mPermissionTitle) {
            this.mFragment = fragment;
            this.mPermission = mPermission;
            this.mPermissionDescription = mPermissionDescription;
            this.mPermissionTitle = mPermissionTitle;
            this.mContext = fragment.getContext();
        }

        /**
         * Registering here satisfies the rule that registerForActivityResult must be called before
         * the fragment is started; when everything is already granted no launcher is made.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!checkPermissionIsOk(mContext, mPermission)) {
                // 创建activity result launcher，动态申请权限
                initPermission(this);
            }
        }

        /**
         * Does nothing when no host was set or when the helper is already added, so repeated
         * requests reuse the same instance.
         */
        public void initPermissions() {
            try {
                if (mFragment == null && mActivity == null) return;
                // 通过add来加载fragment，将此fragment加入activity或父fragment
                if (!PermissionRequestFragment.this.isAdded()) {
                    FragmentManager fragmentManager;
                    if (mActivity != null)
                        fragmentManager = mActivity.getSupportFragmentManager();
                    else
                        fragmentManager = mFragment.getChildFragmentManager();
                    if (!fragmentManager.isDestroyed()) {
                        // Container id 0 adds the fragment without any view, and
                        // commitAllowingStateLoss lets the add go through even after the host
                        // saved its state. executePendingTransactions runs it at once, so onCreate
                        // has registered the launcher before requestPermission reads it.
                        fragmentManager.beginTransaction().add(0, PermissionRequestFragment.this).commitAllowingStateLoss();
                        //立即执行
                        fragmentManager.executePendingTransactions();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Always called with this helper, from onCreate.
         */
        private void initPermission(Fragment fragment) {
            mActivityResultLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), mActivityResultCallback);
        }

        /**
         * A permission missing from the result map is not treated as a refusal; only an explicit
         * false fails the check.
         */
        private ActivityResultCallback<Map<String, Boolean>> mActivityResultCallback = new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> stringsMap) {
                // A fragment that the system restored (the screen was recreated during the prompt)
                // holds no request, so the answer has no one to go to.
                if (mPermission == null) return;
                boolean isOk = true;
                for (String perm : mPermission) {
                    if (Boolean.FALSE.equals(stringsMap.get(perm))) { //没有权限，
                        isOk = false;
                        break;
                    }
                }
                if (isOk) {
                    PermissionRequestFragment.this.onPermissionsOk(mPermission);
                } else {
                    // With no description the retry path is taken straight away; otherwise the
                    // user must confirm the dialog first.
                    if (TextUtils.isEmpty(mPermissionDescription))
                        PermissionRequestFragment.this.onReqPermission(mActivityResultLauncher, mPermission, mContext);
                    else {
                        HintDataDialogFragment fragment = HintDataDialogFragment.newInstance()
                                .setTitle(mPermissionTitle)
                                .setContent(mPermissionDescription, true)
                                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() { //点击回调
                                    @Override
                                    public void onSucceedListener(View view) {
                                        PermissionRequestFragment.this.onReqPermission(mActivityResultLauncher, mPermission, mContext);
                                    }

                                    @Override
                                    public void onCancelListener(View view) {

                                    }
                                });
                        // The dialog goes on the host's fragment manager, not on this helper's
                        // child manager.
                        if (mActivity != null)
                            fragment.show(mActivity.getSupportFragmentManager());
                        else
                            fragment.show(mFragment.getChildFragmentManager());
                    }
                }
            }
        };


        /**
         * The listener is stored first because the launcher's callback reports success through it
         * later. If permissions are missing, only the launcher registered in onCreate can start
         * the prompt.
         */
        public void requestPermission(OnPermissionListener mOnPermissionListener) {
            this.mOnPermissionListener = mOnPermissionListener;
            if (!checkPermissionIsOk(mContext, mPermission)) {
                if (mActivityResultLauncher != null)
                    mActivityResultLauncher.launch(mPermission);
            } else
                onPermissionsOk(mPermission);
        }

        /**
         * With no listener set, the result is dropped.
         */
        private void onPermissionsOk(String[] permission) {
            if (mOnPermissionListener != null)
                mOnPermissionListener.onPermissionsSuccess(permission);
        }

        /**
         * Trace: the first refusal gives mErrNumber 1 and shows the prompt again; the second gives
         * 2 and opens the settings screen, as does every later one. The parameters shadow the
         * fields of the same names, and every caller passes those fields.
         */
        private void onReqPermission(ActivityResultLauncher<String[]> requestPermissions, String[] mPermission, Context mContext) {
            mErrNumber++;
            if (mErrNumber >= 2) { // 错误达到2次后就直接去设置界面了
                startUseSetActivity(mContext);
            } else {
                requestPermissions.launch(mPermission);
            }
        }

        /**
         * NEW_TASK lets startActivity work when the context is not an Activity; the package URI
         * built from this app's package name opens its details screen in system settings.
         */
        private void startUseSetActivity(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }
}
