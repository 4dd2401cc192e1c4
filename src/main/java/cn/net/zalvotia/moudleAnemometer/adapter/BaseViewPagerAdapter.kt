/*
 * Serves pages from a fixed list of fragments by index, with the page count equal to the list
 * size. Only the current page's fragment is moved to resumed.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的碎片适配器
 */
class BaseViewPagerAdapter(fm: FragmentManager, private val mFragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size
}
