package zalvotia.net.moduleinfraredtemp.Bean

/**
 * 主页底部标签: 图标和名称
 */
class TabLayotBean(var icon: Int, var name: String)
