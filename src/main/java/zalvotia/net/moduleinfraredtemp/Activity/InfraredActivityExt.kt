package zalvotia.net.moduleinfraredtemp.Activity

import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData
import zalvotia.net.moduleinfraredtemp.Callback.ActivityCallback
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredHomeFragment
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp

/*
 * 本包的 Kotlin 界面按 Java 写法调用 SPInfraredTemp.getInstance() 和 InfraredHomeFragment 的 setXxx,
 * 这里提供同名扩展, 都转到 Kotlin 类自身的成员
 */
fun SPInfraredTemp.Companion.getInstance(): SPInfraredTemp = instance

fun InfraredHomeFragment.setActivityCallback(callback: ActivityCallback?) {
    activityCallback = callback
}

fun InfraredHomeFragment.setDeviceData(data: HpInfraredTempBleDeviceData?) {
    deviceData = data
}
