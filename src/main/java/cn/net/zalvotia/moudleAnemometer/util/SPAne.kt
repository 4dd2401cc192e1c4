/*
 * Keeps the anemometer settings in a private SharedPreferences file. init must run first, because
 * every getter and setter reads the lateinit mSp and throws before it is set.
 */
package cn.net.zalvotia.moudleAnemometer.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 风速仪本地存储：当前设备、采样率(每分钟记录的有效数据条数)和显示单位
 */
object SPAne {
    private const val NAME = "SPAne"
    private const val DEVICE_ID = "deviceId"
    private const val SAMPLING = "sampling"
    private const val UNIT = "unit"

    private lateinit var mSp: SharedPreferences

    fun init(context: Context) {
        mSp = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    /** 每分钟记录几条有效数据，默认60(每秒一条) */
    fun getSampling(): Int = mSp.getInt(SAMPLING, 60).coerceAtLeast(1)

    fun setSampling(sampling: Int) {
        mSp.edit().putInt(SAMPLING, sampling).apply()
    }

    /** 显示单位，kind 见 AneUnitUtil，默认0(m/s、℃、hPa、m) */
    fun getUnit(kind: Int): Int = mSp.getInt(UNIT + kind, 0)

    /**
     * Each kind has its own key, unit0 to unit3, and the value is stored as given.
     */
    fun setUnit(kind: Int, unit: Int) {
        mSp.edit().putInt(UNIT + kind, unit).apply()
    }

    fun setDeviceId(deviceId: Long) {
        mSp.edit().putLong(DEVICE_ID, deviceId).apply()
    }

    /**
     * Returns -1 when no device has been saved.
     */
    fun getDeviceId(): Long = mSp.getLong(DEVICE_ID, -1L)
}
