/*
 * Holds the blood oxygen module's private SharedPreferences file, which init opens; until init
 * runs, the reference stays null.
 */
package com.elink.moduleblebloodoxygen.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 血氧仪模块的本地存储
 */
object SPBleBloodOxygen {
    private var mSharedPreferences: SharedPreferences? = null

    fun init(context: Context) {
        mSharedPreferences = context.getSharedPreferences("SPBleBloodOxygen", Context.MODE_PRIVATE)
    }
}
