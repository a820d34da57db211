package com.hn.catv.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object CleanLeakUtils {

    /**
     * InputMethodManager keeps the views that last had focus; those belonging to [destContext]
     * (an activity being destroyed) are cleared so that the activity can be collected. Fields a
     * platform version lacks, or holds as another type, are skipped.
     */
    fun fixInputMethodManagerLeak(destContext: Context?) {
        val imm = destContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView")) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                val view = field.get(imm) as? View ?: continue
                if (view.context == destContext) {
                    field.set(imm, null)
                }
            } catch (e: Exception) {
                LoggerUtils.e("==>>", "fixInputMethodManagerLeak $name: ${e.message}")
            }
        }
    }
}
