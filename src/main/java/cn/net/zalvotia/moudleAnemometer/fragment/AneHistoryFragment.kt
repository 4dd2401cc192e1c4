/*
 * Lists the current device's valid anemometer records as text rows of end time, wind and
 * temperature. The rows are rebuilt from the database on resume and on each ANE_REFRESH_DATA_LINE
 * broadcast. The receiver lives with the view: it is registered in onCreateView and removed in
 * onDestroyView.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.util.AneUnitUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import com.normevik.greendaolib.db.DBHelper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 风速仪数据页：按采样间隔记录的有效数据，新的在前，按设置的单位显示；记录中收到 ANE_REFRESH_DATA_LINE 时刷新。
 */
class AneHistoryFragment : Fragment() {
    private var mAdapter: ArrayAdapter<String>? = null
    /**
     * Locale.US keeps the digits and separators in ASCII whatever the app language is.
     */
    private val mFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            refreshData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ane_plain, container, false)
        view.findViewById<TextView>(R.id.ane_tv_plain_title)?.setText(R.string.anemometer_data)
        // The adapter starts empty, and onResume fills it once the view is up.
        mAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        view.findViewById<ListView>(R.id.ane_lv_plain).adapter = mAdapter
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(mReceiver, IntentFilter(AneBroadcastConfig.ANE_REFRESH_DATA_LINE))
        return view
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * Clears the rows and adds one per record, keeping the order that getValidData returns. Each
     * value is converted to the current unit setting; for example, wind stored as 35 tenths in m/s
     * shows as 12.6km/h when km/h is chosen.
     */
    private fun refreshData() {
        mAdapter?.clear()
        for (record in DBHelper.getAnemometer().getValidData(SPAne.getDeviceId())) {
            mAdapter?.add(
                mFormat.format(record.endTime) + "   " + AneUnitUtil.show(AneUnitUtil.WIND, record.wind, record.unitWind) +
                        "   " + AneUnitUtil.show(AneUnitUtil.TEMP, record.temp, record.unitTemp)
            )
        }
    }

    /**
     * Unregistering here, paired with the registration in onCreateView, keeps a recreated view
     * from adding a second receiver.
     */
    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mReceiver)
        super.onDestroyView()
    }
}
