package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import com.normevik.greendaolib.db.DBHelper
import java.util.Locale

/**
 * 测量页：连接状态、最新一条数据，开始/重置记录。
 * It listens to the main screen's broadcasts and sends ANE_START / ANE_RESET, ANE_CONNECT_RECONNECT
 * (tap the status after a time-out) and ANE_REQUEST_OPEN_BLE (tap it while Bluetooth is off).
 */
class AneMeasureFragment : Fragment() {
    private var mTvStatus: TextView? = null
    private var mTvWind: TextView? = null
    private var mTvValues: TextView? = null
    private var mBtStart: Button? = null
    private var mStarted = false
    private var mStatusAction: String? = null

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                AneBroadcastConfig.ANE_REFRESH_DATA -> refreshData()
                AneBroadcastConfig.ANE_CONNECTED -> setStatus(R.string.anemometer_connected, null)
                AneBroadcastConfig.ANE_CONNECTING -> setStatus(R.string.anemometer_connecting, null)
                AneBroadcastConfig.ANE_CONNECT_TIME_OUT ->
                    setStatus(R.string.anemometer_connect_time_out, AneBroadcastConfig.ANE_CONNECT_RECONNECT)
                AneBroadcastConfig.ANE_BLE_CLOSE ->
                    setStatus(R.string.bluetooth_off_tips, AneBroadcastConfig.ANE_REQUEST_OPEN_BLE)
                AneBroadcastConfig.ANE_BLE_OPEN -> setStatus(R.string.anemometer_connecting, null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ane_measure, container, false)
        mTvStatus = view.findViewById(R.id.ane_tv_status)
        mTvWind = view.findViewById(R.id.ane_tv_wind)
        mTvValues = view.findViewById(R.id.ane_tv_values)
        mBtStart = view.findViewById(R.id.ane_bt_start)
        mTvStatus?.setOnClickListener {
            mStatusAction?.let { send(it) }
        }
        mBtStart?.setOnClickListener {
            if (mStarted) {
                send(AneBroadcastConfig.ANE_RESET)
            } else {
                mStarted = true
                mBtStart?.setText(R.string.anemometer_reset)
                send(AneBroadcastConfig.ANE_START)
            }
        }
        val filter = IntentFilter()
        filter.addAction(AneBroadcastConfig.ANE_REFRESH_DATA)
        filter.addAction(AneBroadcastConfig.ANE_CONNECTED)
        filter.addAction(AneBroadcastConfig.ANE_CONNECTING)
        filter.addAction(AneBroadcastConfig.ANE_CONNECT_TIME_OUT)
        filter.addAction(AneBroadcastConfig.ANE_BLE_CLOSE)
        filter.addAction(AneBroadcastConfig.ANE_BLE_OPEN)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mReceiver, filter)
        refreshData()
        return view
    }

    private fun send(action: String) {
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(action))
    }

    private fun setStatus(textId: Int, action: String?) {
        mStatusAction = action
        mTvStatus?.setText(textId)
    }

    /** 显示数据库里最新的一条数据(数值为十分之一单位) */
    private fun refreshData() {
        val record = DBHelper.getAnemometer().getLastData(SPAne.getDeviceId()) ?: return
        mTvWind?.text = String.format(Locale.US, "%.1f", record.wind / 10f)
        mTvValues?.text = getString(
            R.string.anemometer_values,
            String.format(Locale.US, "%.1f", record.temp / 10f),
            String.format(Locale.US, "%.1f", record.humidity / 10f),
            String.format(Locale.US, "%.1f", record.pressure / 10f),
            String.format(Locale.US, "%.1f", record.altitude / 10f),
            record.windLv
        )
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mReceiver)
        super.onDestroyView()
    }
}
