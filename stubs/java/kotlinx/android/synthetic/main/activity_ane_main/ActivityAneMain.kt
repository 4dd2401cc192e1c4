// Stand-in for the kotlin-android-extensions plugin (kotlinx.android.synthetic), which no Maven build
// has: the view properties of layout activity_ane_main, looked up by findViewById.
package kotlinx.android.synthetic.main.activity_ane_main

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import cn.net.zalvotia.moudleAnemometer.R
import com.google.android.material.tabs.TabLayout

val Activity.view_pager: ViewPager?
    get() = findViewById<ViewPager>(R.id.view_pager)

val Activity.tab_layout: TabLayout?
    get() = findViewById<TabLayout>(R.id.tab_layout)
