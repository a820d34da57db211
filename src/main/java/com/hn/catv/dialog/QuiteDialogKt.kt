@file:JvmName("QuiteDialogKt")

package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * Fields set in dsl are read when the view is built, so they apply before show.
 */
fun quiteDialog(fragmentManager: FragmentManager, dsl: QuiteDialog.() -> Unit) {
    val quiteMsgDialog = QuiteDialog.newInstance()
    quiteMsgDialog.apply(dsl)
    quiteMsgDialog.show(fragmentManager, "quiteDialog")
}
