package zalvotia.net.moduleinfraredtemp.Fragment

import android.view.View
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp

/*
 * 本包的 Kotlin 碎片按 Java 写法调用 SPInfraredTemp (静态 getInstance() 和属性形式的 getter) 以及
 * InfraredHomeBottomKey.setOnClickListener, 这里提供同名扩展, 都转到 Kotlin 类自身的成员
 */
fun SPInfraredTemp.Companion.getInstance(): SPInfraredTemp = instance

val SPInfraredTemp.deviceId: Long get() = getDeviceId()
val SPInfraredTemp.sampling: Int get() = getSampling()
val SPInfraredTemp.shutDown: Int get() = getShutDown()
val SPInfraredTemp.isOpenWarmStatus: Boolean get() = isOpenWarmStatus()
val SPInfraredTemp.warmH: Int get() = getWarmH()
val SPInfraredTemp.warmL: Int get() = getWarmL()

fun InfraredHomeBottomKey.setOnClickListener(listener: View.OnClickListener?) {
    onClickListener = listener
}
