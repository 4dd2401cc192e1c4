/*
 * Supplies a fixed list of fragments to a ViewPager, one page per list entry, in list order.
 */
package zalvotia.net.moduleinfraredtemp.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import zalvotia.net.moduleinfraredtemp.Fragment.InfraredBaseFragment;

/**
 * 首页底部 ViewPager 的碎片适配器 (按键 / 折线图)
 */
public class TabAdapter extends FragmentPagerAdapter {
    private final List<InfraredBaseFragment> mFragments;

    public TabAdapter(FragmentManager fm, List<InfraredBaseFragment> fragments) {
        // Only the page on screen is resumed; the other pages stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself rather than a new one, so the list must hold a
        // fragment for every position up to getCount.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
