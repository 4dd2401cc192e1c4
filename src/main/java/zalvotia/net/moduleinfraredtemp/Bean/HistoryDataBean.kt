package zalvotia.net.moduleinfraredtemp.Bean

import com.normevik.greendaolib.bean.HpInfraredTemp

/**
 * 历史列表的一行: isTitle 为 true 时是日期标题行, 否则是一条测量记录
 */
class HistoryDataBean(var isTitle: Boolean, var hpInfraredTemp: HpInfraredTemp?)
