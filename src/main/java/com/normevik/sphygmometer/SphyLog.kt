/*
 * Top-level function that passes its tag and message unchanged to L.i.
 */
package com.normevik.sphygmometer

import com.normevik.modulebase.utils.L

/**
 * 血压计模块的日志
 */
fun log_i(tag: String, msg: String) {
    L.i(tag, msg)
}
