/*
 * Shows the glucose module's settings page: it draws the current user's avatar and name, opens the
 * info and settings screens in OtherAcitvity with type codes 3 and 4, and offers a home-screen
 * shortcut for the bound device. The device comes from the id stored in SPGlucose; when it is
 * found, initData hands the page view to CustomizeLayoutUtils. When a screen opened under request
 * 6 returns result 3 or 5, the user is looked up again and the host is notified with code 3.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.Activity.BloodGlucoseMainActivity;
import zalvotia.net.modulebloodglucose.Activity.OtherAcitvity;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.Map;

public class SettingFragment extends BaseFragment {
    private User mUser;
    private RoundBgTextView roundBgTextView;
    private TextView me_name_tv;
    private TextView me_hsh_tv;
    private LinearLayoutCompat me_setting_ll;
    private Device mDevice;

    public SettingFragment() {
        LayoutId = R.layout.blood_glucosr_fragment_setting;
    }


    @Override
    protected void findView(View view) {
        roundBgTextView = view.findViewById(R.id.roundBgTextView);
        me_setting_ll = view.findViewById(R.id.me_setting_ll);
        me_hsh_tv = view.findViewById(R.id.me_hsh_tv);
        me_name_tv = view.findViewById(R.id.me_name_tv);
        view.findViewById(R.id.me_info_tv).setOnClickListener(this);
        me_hsh_tv.setOnClickListener(this);
        me_setting_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Can be null when no device matches the stored id; the shortcut action repeats the
        // lookup.
        mDevice = DBHelper.getInstance().findDevice(SPGlucose.getInstance().getDeviceeId());
        refreshUser();
        //个性化
        if (mDevice != null) {
            new CustomizeLayoutUtils().init(view, null, SP.getInstance().getAppUserId()
                    , SP.getInstance().getToken(), mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        }
    }

    @Override
    protected void OnclickEvent(int id) {
        if (id == R.id.me_hsh_tv) {
            showShorCutDialog();
        } else if (id == R.id.me_info_tv) {
            startActivity(3, null);
        } else if (id == R.id.me_setting_ll) {
            startActivity(4, null);
        }
    }

    /**
     * Puts the type code and any map entries into the intent as extras. Request code 6 is the one
     * onActivityResult checks for.
     */
    private void startActivity(int type, Map<String, Integer> values) {
        Intent intent = new Intent(getContext(), OtherAcitvity.class);
        intent.putExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, type);
        if (values != null) {
            for (String s : values.keySet()) {
                intent.putExtra(s, values.get(s));
            }
        }
        startActivityForResult(intent, 6);
    }

    /**
     * Stores the user and redraws only when the views exist; otherwise initData's refreshUser
     * draws it.
     */
    public void setmUser(User mUser) {
        this.mUser = mUser;
        if (roundBgTextView != null)
            refreshUser();
    }

    /**
     * Keeps a user already set, otherwise tries the sub-user id saved in SPGlucose, then the main
     * user; the name line after it assumes one of them was found.
     */
    private void refreshUser() {
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
        }
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserMain();
        }
        me_name_tv.setText(mUser.getNickname());

        AvatarUtils.showAvatarNoFlash(getContext(), roundBgTextView, 80, mUser.getPhoto(), mUser.getNickname());

    }

    /**
     * 创建桌面快捷方式
     */
    private void showShorCutDialog() {
        if (mDevice == null) {
            mDevice = DBHelper.getInstance().findDevice(SPGlucose.getInstance().getDeviceeId());
        }
        if (mDevice == null) return;
        // Without an icon URL the shortcut uses the bundled icon. Otherwise the image is
        // downloaded first, and the callback falls back to the bundled icon when no bitmap
        // arrives.
        if (TextUtils.isEmpty(mDevice.getIconUrl())) {
            AppStart.createShortCut(getActivity(), BloodGlucoseMainActivity.class, mDevice.getDeviceId(), mDevice.getType(), R.drawable.bloodsugar_binding_ic, mDevice.getDeviceName());
        } else {
            GlideShowImgUtil.downloadImg(getContext(), mDevice.getIconUrl(), new GlideShowImgUtil.onDownImgCallback() {
                @Override
                public void success(Object o) {
                    if (o != null)
                        AppStart.createShortCut(getActivity(), BloodGlucoseMainActivity.class, mDevice.getDeviceId(), mDevice.getType(), (Bitmap) o, mDevice.getDeviceName());
                    else
                        AppStart.createShortCut(getActivity(), BloodGlucoseMainActivity.class, mDevice.getDeviceId(), mDevice.getType(), R.drawable.bloodsugar_binding_ic, mDevice.getDeviceName());
                }
            });
        }
        // The dialog is shown at once and does not wait for the icon download to finish.
        DesktopShortcutDialogFragment.newInstance().show(getFragmentManager());
    }


    @Override
    public void chageTheme(int type) {//切换主题
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 or 5 clears mUser, so refreshUser looks the user up again from the stored
        // sub-user id, and the host is told with code 3.
        if (requestCode == 6) {
            if (resultCode == 3 || resultCode == 5) {
                mUser = null;
                refreshUser();
                if (toRefreshActivity != null) {
                    toRefreshActivity.refreshfromFragment(3, null, null);
                }
            }
        }
    }
}
