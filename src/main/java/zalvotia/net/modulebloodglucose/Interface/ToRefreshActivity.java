/*
 * Callback a fragment uses to ask its host to act, passing itself and an optional payload.
 */
package zalvotia.net.modulebloodglucose.Interface;

import androidx.fragment.app.Fragment;

/**
 * Fragment通知宿主Activity刷新。type：1切换用户抽屉，3重新加载用户，8显示日期按钮，9隐藏日期按钮，
 * 11重新加载最新记录，12刷新历史
 */
public interface ToRefreshActivity {
    void refreshfromFragment(int type, Fragment fragment, Object object);
}
