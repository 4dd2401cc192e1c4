package cn.net.zalvotia.moudleAnemometer.bean

import android.graphics.drawable.Drawable

/**
 * 主界面底部标签：文字和图标
 */
data class AneMainTabLayoutBean(val title: String, val img: Drawable?)
