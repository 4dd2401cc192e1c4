package cn.net.zalvotia.moudleAnemometer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.net.zalvotia.moudleAnemometer.R

/**
 * 风速仪设置页；本源码中没有它的内容，只显示标题。
 */
class AneSettingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ane_plain, container, false)
        view.findViewById<TextView>(R.id.ane_tv_plain_title)?.setText(R.string.anemometer_setup)
        return view
    }
}
