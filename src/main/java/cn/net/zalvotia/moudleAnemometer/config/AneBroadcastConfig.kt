/*
 * Holds the action strings that the anemometer screens exchange through LocalBroadcastManager. The
 * fragments send them as bare intents with no extras.
 */
package cn.net.zalvotia.moudleAnemometer.config

/**
 * 风速仪界面之间的本地广播(LocalBroadcastManager)
 */
object AneBroadcastConfig {
    /** 碎片 -> 主界面：开始记录 */
    const val ANE_START = "cn.net.zalvotia.moudleAnemometer.ANE_START"
    /** 碎片 -> 主界面：重新开始记录 */
    const val ANE_RESET = "cn.net.zalvotia.moudleAnemometer.ANE_RESET"
    /** 碎片 -> 主界面：重新扫描连接 */
    const val ANE_CONNECT_RECONNECT = "cn.net.zalvotia.moudleAnemometer.ANE_CONNECT_RECONNECT"
    /** 碎片 -> 主界面：请求打开蓝牙 */
    const val ANE_REQUEST_OPEN_BLE = "cn.net.zalvotia.moudleAnemometer.ANE_REQUEST_OPEN_BLE"
    /** 主界面 -> 碎片：收到新数据(已存入数据库) */
    const val ANE_REFRESH_DATA = "cn.net.zalvotia.moudleAnemometer.ANE_REFRESH_DATA"
    /** 主界面 -> 碎片：记录中，刷新曲线 */
    const val ANE_REFRESH_DATA_LINE = "cn.net.zalvotia.moudleAnemometer.ANE_REFRESH_DATA_LINE"
    /**
     * AneMeasureFragment receives these states and shows one status text for each. After
     * ANE_CONNECT_TIME_OUT a tap on the status sends ANE_CONNECT_RECONNECT, and after
     * ANE_BLE_CLOSE a tap sends ANE_REQUEST_OPEN_BLE.
     */
    const val ANE_CONNECTED = "cn.net.zalvotia.moudleAnemometer.ANE_CONNECTED"
    const val ANE_BLE_OPEN = "cn.net.zalvotia.moudleAnemometer.ANE_BLE_OPEN"
    const val ANE_BLE_CLOSE = "cn.net.zalvotia.moudleAnemometer.ANE_BLE_CLOSE"
    const val ANE_CONNECTING = "cn.net.zalvotia.moudleAnemometer.ANE_CONNECTING"
    const val ANE_CONNECT_TIME_OUT = "cn.net.zalvotia.moudleAnemometer.ANE_CONNECT_TIME_OUT"
}
