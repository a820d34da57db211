package com.hn.catv.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 状态栏: dark icons and text, background colour
 */
object StatusBarUtil {

    /**
     * Dark status bar icons and text, for screens with a light toolbar.
     */
    fun darkText(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Paints the status bar with the colour resource [colorId].
     */
    fun setStatusBarColor(activity: Activity, @ColorRes colorId: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorId)
    }
}
