@file:JvmName("ScreenDialogKt")

package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * The block runs before show, so fields such as mLiveId are set first.
 */
fun screenDialog(fragmentManager: FragmentManager, dsl: ScreenDialog.() -> Unit) {
    ScreenDialog.newInstance().apply {
        dsl()
        show(fragmentManager, "screenDialog")
    }
}
