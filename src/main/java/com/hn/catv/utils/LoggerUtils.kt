package com.hn.catv.utils

import com.orhanobut.logger.Logger

/**
 * Logs through Logger under the given tag; MyApplication's adapter decides what is printed.
 */
object LoggerUtils {

    fun e(tag: String, msg: Any?) {
        Logger.t(tag).e(msg.toString())
    }

    fun i(tag: String, msg: Any?) {
        Logger.t(tag).i(msg.toString())
    }
}
