/*
 * Plots infrared gun readings on the home line chart. addLineCharData turns one record into a
 * point and clearLineChar empties the chart. Both reach the chart through requireView(), so they
 * may only be called while the fragment's view exists.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils
import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.View.LineCharBean
import zalvotia.net.moduleinfraredtemp.View.LinecharView
import android.os.Message
import android.view.View
import com.normevik.greendaolib.bean.HpInfraredTemp

/**
 * 首页折线图
 */
class InfraredHomeBottomLine : InfraredBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_infrared_temp_line
    }

    override fun uiHandlerMessage(msg: Message?) {
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    /**
     * 添加红外枪数据
     */
    fun addLineCharData(hpInfraredTemp: HpInfraredTemp) {
        val createtime = hpInfraredTemp.createTime
        // temp and tempUnit are force-unwrapped, so a record missing either throws; getC gives the
        // plotted value, while the label keeps temp as recorded.
        var valueC = BleDataCmdUtils.getC(hpInfraredTemp.temp!!, hpInfraredTemp.tempUnit!!)
        var label = hpInfraredTemp.temp.toString()

        var lineCharBean = LineCharBean(createtime, valueC, label)
        //设置单位(折线的值都是摄氏度)
        requireView().findViewById<LinecharView>(R.id.linecharView)
            .setUnitStr(resources.getString(R.string.hp_infrared_temp_line_unit, BleDataCmdUtils.UnitStr(BleDataCmdUtils.Temp_C)))
        requireView().findViewById<LinecharView>(R.id.linecharView).setLineCharBean(lineCharBean)


    }

    /**
     * 清空折线图数据
     */
    fun clearLineChar() {
        requireView().findViewById<LinecharView>(R.id.linecharView).clear()
    }

    override fun initView(view: View) {
    }


}
