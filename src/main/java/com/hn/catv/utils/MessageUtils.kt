package com.hn.catv.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Short toasts from any thread: they are shown on the main thread.
 */
object MessageUtils {

    private lateinit var context: Context
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun showToast(message: String) {
        handler.post { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }
}
