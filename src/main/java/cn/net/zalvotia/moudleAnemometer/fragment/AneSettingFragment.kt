/*
 * Lists the sampling rate and four unit settings. Tapping a row advances that setting to its next
 * choice, wrapping to the first, and then redraws the list from SPAne.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.util.AneUnitUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne

/**
 * 风速仪设置页：每分钟记录的有效数据条数和风速、温度、气压、海拔的显示单位，点一行换到下一个选项，存在 SPAne。
 */
class AneSettingFragment : Fragment() {
    /**
     * Rates offered in tap order. A stored value not in this list has index -1, so the next tap
     * picks 60.
     */
    private val SAMPLINGS = intArrayOf(60, 30, 12, 6, 1)
    private val LABELS = intArrayOf(
        R.string.anemometer_wind, R.string.anemometer_temperature, R.string.anemometer_pressure, R.string.anemometer_altitude
    )
    private var mAdapter: ArrayAdapter<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ane_plain, container, false)
        view.findViewById<TextView>(R.id.ane_tv_plain_title)?.setText(R.string.anemometer_setup)
        mAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        val listView = view.findViewById<ListView>(R.id.ane_lv_plain)
        listView.adapter = mAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            if (position == 0) {
                // For example, 6 is at index 3, so the next rate is 1; 1 is at index 4 and wraps
                // back to 60.
                val next = (SAMPLINGS.indexOf(SPAne.getSampling()) + 1) % SAMPLINGS.size
                SPAne.setSampling(SAMPLINGS[next])
            } else {
                // Rows 1 to 4 follow LABELS, which runs WIND, TEMP, PRESSURE, ALTITUDE, so the row
                // number minus one is the unit kind. The modulo keeps the unit inside NAMES; for
                // example, pressure 2 goes back to 0.
                val kind = position - 1
                SPAne.setUnit(kind, (SPAne.getUnit(kind) + 1) % AneUnitUtil.NAMES[kind].size)
            }
            refreshData()
        }
        refreshData()
        return view
    }

    private fun refreshData() {
        mAdapter?.clear()
        mAdapter?.add(getString(R.string.anemometer_sampling) + ": " + SPAne.getSampling())
        for (kind in LABELS.indices) {
            mAdapter?.add(getString(LABELS[kind]) + ": " + AneUnitUtil.NAMES[kind][SPAne.getUnit(kind)])
        }
    }
}
