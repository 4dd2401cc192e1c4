package cn.net.zalvotia.modulebodyfatscale.imp;

import androidx.fragment.app.Fragment;

/**
 * Fragment 通知 Activity 刷新；type 710 打开用户抽屉，711 切换用户
 */
public interface ToRefreshActivity {
    void refreshfromFragment(int type, Fragment fragment, Object object);
}
