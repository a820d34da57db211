package com.hn.catv.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 状态栏: light mode (dark icons) and colour
 */
object StatusUtils {

    /**
     * [dark] gives dark icons and text on the status bar, false light ones. [translucent] makes
     * the status bar transparent with the content laid out beneath it.
     */
    fun setLightStatusBar(activity: Activity, dark: Boolean, translucent: Boolean) {
        val decorView = activity.window.decorView
        var flags = decorView.systemUiVisibility
        flags = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        if (translucent) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            activity.window.statusBarColor = Color.TRANSPARENT
        }
        decorView.systemUiVisibility = flags
    }

    /**
     * Paints the status bar with the colour resource [colorId].
     */
    fun setStatusBarColor(activity: Activity, @ColorRes colorId: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorId)
    }
}
