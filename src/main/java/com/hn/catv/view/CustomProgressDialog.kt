package com.hn.catv.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载对话框: a spinner with an optional message; one at a time, shown with show and closed
 * with stop.
 */
class CustomProgressDialog(context: Context, message: String?) : Dialog(context) {

    init {
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = message
                visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            })
        }
        setContentView(content)
    }

    companion object {
        private var dialog: CustomProgressDialog? = null

        /**
         * Shows the dialog over [context] (an activity); a dialog already shown is closed first.
         * [cancel]: whether back closes it.
         */
        fun show(context: Context, message: String?, cancel: Boolean = true) {
            stop()
            dialog = CustomProgressDialog(context, message).apply {
                setCancelable(cancel)
                setCanceledOnTouchOutside(false)
                show()
            }
        }

        fun stop() {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            dialog = null
        }
    }
}
