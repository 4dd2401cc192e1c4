/*
 * Builds the account screen from the layout. It fills the user row from the database entry for the
 * stored sub-user id and the WiFi row from the saved network name. The host can call
 * refreUserInfo, refreWifiName and chageTheme at any time, and each touches only views that
 * already exist. The theme colour is also stored so onCreateView can apply it later. Clicks go to
 * whichever listener and ToRefreshActivity were set, and nothing happens while those are null.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.imp.ToRefreshActivity;

/**
 * 我的页：当前用户和秤连接的 WiFi；点 WiFi 一项开始配网，点用户打开切换用户
 */
public class MeFragment extends Fragment {
    /**
     * Decides whether the WiFi row is shown at all; it is fixed at construction.
     */
    private final boolean mIsWifiBle;
    private OnItemOnClickListener mOnItemOnClickListener;
    private ToRefreshActivity mToRefreshActivity;
    private TextView mTvUser, mTvWifi;
    /**
     * Zero means no theme colour has been set yet, so onCreateView leaves the default text colour.
     */
    private int mThemeColor;

    public interface OnItemOnClickListener {
        /** 点击 WiFi 设置 */
        void onItemClick();
    }

    public MeFragment(boolean isWifiBle) {
        mIsWifiBle = isWifiBle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bodyfat_me, container, false);
        mTvUser = view.findViewById(R.id.bf_me_user);
        mTvWifi = view.findViewById(R.id.bf_me_wifi);
        view.findViewById(R.id.bf_me_wifi_layout).setVisibility(mIsWifiBle ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bf_me_wifi_layout).setOnClickListener(v -> {
            if (mOnItemOnClickListener != null) {
                mOnItemOnClickListener.onItemClick();
            }
        });
        mTvUser.setOnClickListener(v -> {
            if (mToRefreshActivity != null) {
                // The user row hands this fragment and the request code 710 to the host, which
                // receives the code unchanged.
                mToRefreshActivity.refreshfromFragment(710, this, null);
            }
        });
        // Filling both rows here covers values that changed while the view did not exist, because
        // the refresh methods skip work when the views are null.
        refreUserInfo();
        refreWifiName(SPbodyfat.getInstance().getWifiName());
        if (mThemeColor != 0) {
            chageTheme(mThemeColor);
        }
        return view;
    }

    public void setOnItemOnClickListener(OnItemOnClickListener listener) {
        mOnItemOnClickListener = listener;
    }

    public void setToRefreshActivity(ToRefreshActivity toRefreshActivity) {
        mToRefreshActivity = toRefreshActivity;
    }

    public void refreUserInfo() {
        if (mTvUser == null) {
            return;
        }
        User user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        // A stored id with no matching user, including the default -1, shows an empty name.
        mTvUser.setText(user == null ? "" : user.getNickname());
    }

    public void refreWifiName(String name) {
        if (mTvWifi != null) {
            // An empty name, which is also what SPbodyfat returns when nothing was saved, shows
            // the not-configured text.
            mTvWifi.setText(name == null || name.isEmpty() ? getString(R.string.body_fat_wifi_not_configured) : name);
        }
    }

    public void chageTheme(int color) {
        mThemeColor = color;
        if (mTvUser != null) {
            mTvUser.setTextColor(color);
        }
    }
}
