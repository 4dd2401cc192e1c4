/*
 * Converts device readings in tenths from the unit the device reported to the unit chosen in
 * SPAne, and formats them as text.
 */
package cn.net.zalvotia.moudleAnemometer.util

import java.util.Locale

/**
 * 风速仪单位换算。设备和设置用同样的单位编号，数值为十分之一单位:
 * 风速 0 m/s, 1 km/h, 2 ft/min, 3 knots, 4 mph; 温度 0 ℃, 1 ℉; 气压 0 hPa, 1 inHg, 2 mbar; 海拔 0 m, 1 ft
 */
object AneUnitUtil {
    const val WIND = 0
    const val TEMP = 1
    const val PRESSURE = 2
    const val ALTITUDE = 3

    val NAMES = arrayOf(
        arrayOf("m/s", "km/h", "ft/min", "knots", "mph"), arrayOf("℃", "℉"),
        arrayOf("hPa", "inHg", "mbar"), arrayOf("m", "ft")
    )

    /** 每个单位相对第一个单位的倍数(温度另算) */
    private val FACTORS = arrayOf(
        floatArrayOf(1f, 3.6f, 196.85f, 1.943844f, 2.236936f), floatArrayOf(1f, 1f),
        floatArrayOf(1f, 0.02953f, 1f), floatArrayOf(1f, 3.28084f)
    )

    /** 同 value，后面带单位名 */
    fun show(kind: Int, tenths: Int, fromUnit: Int): String = value(kind, tenths, fromUnit) + NAMES[kind][SPAne.getUnit(kind)]

    /** 设备单位的十分之一值换成设置的单位；inHg 两位小数，其余一位 */
    fun value(kind: Int, tenths: Int, fromUnit: Int): String {
        val to = SPAne.getUnit(kind)
        var value = tenths / 10f
        // Temperature goes through Celsius. For example, 986 tenths in ℉ is 98.6, which becomes
        // 37.0 when ℃ is set.
        if (kind == TEMP) {
            val c = if (fromUnit == 1) (value - 32) / 1.8f else value
            value = if (to == 1) c * 1.8f + 32 else c
        } else {
            // Other kinds divide by the source factor and multiply by the target one. For example,
            // 100 tenths of km/h is 10 / 3.6 = 2.78 m/s, shown as 2.8. An unknown source unit
            // counts as factor 1.
            value = value / FACTORS[kind].getOrElse(fromUnit) { 1f } * FACTORS[kind][to]
        }
        return String.format(Locale.US, if (kind == PRESSURE && to == 1) "%.2f" else "%.1f", value)
    }
}
