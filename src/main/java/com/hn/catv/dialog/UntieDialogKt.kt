@file:JvmName("UntieDialogKt")

package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * Creates the dialog, applies the caller's setup block, then shows it tagged "untieDialog".
 */
fun FragmentManager.untieDialog(dsl: UntieDialog.() -> Unit) {
    val dialog = UntieDialog.newInstance()
    dialog.dsl()
    dialog.show(this, "untieDialog")
}
