/*
 * Shows the device's latest stored reading on the dial and in a text line, and turns the start
 * button and the status text into requests to the main screen. Broadcast actions map to status
 * texts through setStatus, which also remembers what a tap on the status should send. refreshData
 * reads the newest record and converts it to the units stored in SPAne. The display is redrawn on
 * create, on resume and on each ANE_REFRESH_DATA.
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
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.util.AneUnitUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import cn.net.zalvotia.moudleAnemometer.view.AneDialView
import com.normevik.greendaolib.db.DBHelper
import java.util.Locale

/**
 * 测量页：连接状态、最新一条数据(表盘和文字，按设置的单位)，开始/重置记录。
 * It listens to the main screen's broadcasts and sends ANE_START / ANE_RESET, ANE_CONNECT_RECONNECT
 * (tap the status after a time-out) and ANE_REQUEST_OPEN_BLE (tap it while Bluetooth is off).
 */
class AneMeasureFragment : Fragment() {
    private var mTvStatus: TextView? = null
    private var mDialView: AneDialView? = null
    private var mTvValues: TextView? = null
    private var mBtStart: Button? = null
    /**
     * Becomes true on the first tap and never turns false in this class, so every later tap sends
     * ANE_RESET instead of ANE_START.
     */
    private var mStarted = false
    /**
     * Broadcast sent when the status text is tapped. It is null while connecting, when connected
     * and after Bluetooth turns on, so a tap in those states does nothing.
     */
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
                // Bluetooth coming back on shows the connecting text and clears the tap action set
                // by ANE_BLE_CLOSE.
                AneBroadcastConfig.ANE_BLE_OPEN -> setStatus(R.string.anemometer_connecting, null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ane_measure, container, false)
        mTvStatus = view.findViewById(R.id.ane_tv_status)
        mDialView = view.findViewById(R.id.ane_dial_view)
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
        // Fills the dial straight away from the database instead of waiting for the next
        // ANE_REFRESH_DATA.
        refreshData()
        return view
    }

    private fun send(action: String) {
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(action))
    }

    /**
     * Sets the tap action together with the text, so each new state replaces the action left by
     * the previous one.
     */
    private fun setStatus(textId: Int, action: String?) {
        mStatusAction = action
        mTvStatus?.setText(textId)
    }

    /** 显示数据库里最新的一条数据(数值为十分之一单位)，换成设置的单位 */
    private fun refreshData() {
        // With no stored record for the device, returns and leaves the dial and the text as they
        // were.
        val record = DBHelper.getAnemometer().getLastData(SPAne.getDeviceId()) ?: return
        mDialView?.apply {
            // Turns every unit icon off first, because the wind and pressure flags below only
            // switch icons on. Without this, icons from an earlier unit setting would stay lit.
            setAllIconClose()
            mIsShowNum = true
            mCurNum = AneUnitUtil.value(AneUnitUtil.WIND, record.wind, record.unitWind)
            mCurLv = record.windLv.toFloat()
            mCurTemp = AneUnitUtil.show(AneUnitUtil.TEMP, record.temp, record.unitTemp)
            // Wind units 0 to 3 each pick their own icon, and any other stored value shows mph;
            // this follows the order of AneUnitUtil.NAMES.
            when (SPAne.getUnit(AneUnitUtil.WIND)) {
                0 -> mIsShowMS = true
                1 -> mIsShowKMH = true
                2 -> mIsShowFTMIN = true
                3 -> mIsShowKNOTS = true
                else -> mIsShowMPH = true
            }
            // Pressure 0 is hPa, 1 is inHg and anything else is mbar.
            when (SPAne.getUnit(AneUnitUtil.PRESSURE)) {
                0 -> mIsShowHPA = true
                1 -> mIsShowINHG = true
                else -> mIsShowMBAR = true
            }
            mIsShowM = SPAne.getUnit(AneUnitUtil.ALTITUDE) == 0
            mIsShowFT = !mIsShowM
            mIsShowC = SPAne.getUnit(AneUnitUtil.TEMP) == 0
            mIsShowF = !mIsShowC
            refresh()
        }
        // Humidity is stored in tenths and shown with one decimal, so 456 becomes 45.6. The other
        // values go through AneUnitUtil.show with their own stored unit.
        mTvValues?.text = getString(
            R.string.anemometer_values,
            String.format(Locale.US, "%.1f", record.humidity / 10f), record.windLv,
            AneUnitUtil.show(AneUnitUtil.TEMP, record.dewTemp, record.unitTemp),
            AneUnitUtil.show(AneUnitUtil.TEMP, record.chill, record.unitTemp),
            AneUnitUtil.show(AneUnitUtil.PRESSURE, record.pressure, record.unitPressure),
            AneUnitUtil.show(AneUnitUtil.ALTITUDE, record.altitude, record.unitAltitude)
        )
    }

    /** 从设置页回来时按新单位显示 */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mReceiver)
        super.onDestroyView()
    }
}
