/*
 * Sets window alpha when the Context is an Activity and does nothing otherwise; it also detects
 * double clicks using one shared top-level timestamp.
 */
package com.hn.catv.utils

import android.app.Activity
import android.content.Context

/**
 * 双击判定间隔(毫秒)
 */
private const val SPACE_TIME = 500


/**
 * 设置窗体透明度
 */
fun Context.setBackgroundAlpha(alpha: Float) {
    val activity = this as? Activity
    val window = activity?.window
    val params = window?.attributes
    params?.alpha = alpha
    activity?.window?.attributes = params
}

private var lastClickTime: Long = 0

/**
 * 是否双击
 */
fun isDoubleClick(): Boolean {
    val currentTime = System.currentTimeMillis()
    // Only a miss stores the time, so every click within 500 ms of that stored time counts as a
    // double click.
    val isDoubleClick = currentTime - lastClickTime <= SPACE_TIME
    if (!isDoubleClick) {
        lastClickTime = currentTime
    }
    return isDoubleClick
}
