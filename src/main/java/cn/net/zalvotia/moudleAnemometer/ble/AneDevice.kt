package cn.net.zalvotia.moudleAnemometer.ble

import android.os.Handler
import android.os.Looper
import com.normevik.bluetoothlib.device.BaseBleDeviceData
import com.normevik.bluetoothlib.device.BleDevice

/**
 * 风速仪(cid 20)数据解析，单例。
 * The device sends MCU payloads (A7 frames): 0x01, then big-endian 16-bit values, signed where
 * marked: humidity, dewTemp(s), chill(s), altitude(s), temp(s), wind, then windLv (1 byte),
 * pressure (16 bit) and the units of temp, pressure, altitude and wind (1 byte each); 20 bytes in
 * all. The values are in tenths of their unit. Listeners are called on the main thread.
 */
class AneDevice private constructor(bleDevice: BleDevice) : BaseBleDeviceData(bleDevice) {

    private val mHandler = Handler(Looper.getMainLooper())
    private var mListener: AneDeviceListener? = null

    interface AneDeviceListener {
        fun onGetData(
            humidity: Int, dewTemp: Int, chill: Int, altitude: Int, temp: Int, wind: Int, windLv: Int,
            pressure: Int, unitTemp: Int, unitPressure: Int, unitAltitude: Int, unitWind: Int
        )
    }

    fun setAneDeviceListener(listener: AneDeviceListener?) {
        mListener = listener
    }

    /** 释放单例，不再接收数据 */
    fun releaseInstance() {
        mListener = null
        mHandler.removeCallbacksAndMessages(null)
        if (sInstance === this) {
            sInstance = null
        }
    }

    override fun onNotifyData(hex: ByteArray, type: Int) {
        if (hex.size < DATA_LENGTH || (hex[0].toInt() and 0xFF) != CMD_DATA) {
            return
        }
        val humidity = u16(hex, 1)
        val dewTemp = s16(hex, 3)
        val chill = s16(hex, 5)
        val altitude = s16(hex, 7)
        val temp = s16(hex, 9)
        val wind = u16(hex, 11)
        val windLv = hex[13].toInt() and 0xFF
        val pressure = u16(hex, 14)
        val unitTemp = hex[16].toInt() and 0xFF
        val unitPressure = hex[17].toInt() and 0xFF
        val unitAltitude = hex[18].toInt() and 0xFF
        val unitWind = hex[19].toInt() and 0xFF
        mHandler.post {
            mListener?.onGetData(
                humidity, dewTemp, chill, altitude, temp, wind, windLv, pressure,
                unitTemp, unitPressure, unitAltitude, unitWind
            )
        }
    }

    private fun u16(b: ByteArray, i: Int): Int = ((b[i].toInt() and 0xFF) shl 8) or (b[i + 1].toInt() and 0xFF)

    private fun s16(b: ByteArray, i: Int): Int = u16(b, i).toShort().toInt()

    companion object {
        const val CID = 20
        private const val CMD_DATA = 0x01
        private const val DATA_LENGTH = 20
        private var sInstance: AneDevice? = null

        /** 没有连接时为 null */
        fun getInstance(): AneDevice? = sInstance

        /** 换了设备时重新创建 */
        fun getInstance(bleDevice: BleDevice): AneDevice {
            val instance = sInstance
            if (instance != null && instance.bleDevice === bleDevice) {
                return instance
            }
            instance?.releaseInstance()
            return AneDevice(bleDevice).also { sInstance = it }
        }
    }
}
