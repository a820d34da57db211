/*
 * Extension helpers that show short toasts, convert between dp and pixels using the view's display
 * density, and format a byte count as KB or MB.
 */
package com.hn.catv

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.showToast(content: String): Toast {
    val toast = Toast.makeText(activity?.applicationContext, content, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

fun Context.showToast(content: String): Toast {
    // The receiver is ignored and MyApplication.context is used instead, so this needs
    // MyApplication.onCreate to have run; before that, the notNull delegate throws
    // IllegalStateException.
    val toast = Toast.makeText(MyApplication.context, content, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

fun View.dip2px(dipValue: Float): Int {
    val scale = this.resources.displayMetrics.density
    // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
    return (dipValue * scale + 0.5f).toInt()
}

fun View.px2dip(pxValue: Float): Int {
    val scale = this.resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

//数据格式化
fun Context.dataFormat(total: Long): String {
    // Integer division truncates to whole KB. Below 512 KB the result stays in KB; otherwise it is
    // rounded to two decimal places in MB, e.g. 1,572,864 bytes gives 1536 KB, which becomes 1.5
    // MB.
    val size = (total / 1024).toInt()
    return if (size < 512) {
        size.toString() + " KB"
    } else {
        val i = Math.round(size / 1024.0 * 100) / 100.0
        "$i MB"
    }
}
