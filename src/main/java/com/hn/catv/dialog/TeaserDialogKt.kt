@file:JvmName("TeaserDialogKt")

package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * Creates the dialog, applies the caller's setup block, then shows it tagged "teaserDialog".
 */
fun FragmentManager.teaserDialog(dsl: TeaserDialog.() -> Unit) {
    val dialog = TeaserDialog.newInstance()
    dialog.dsl()
    dialog.show(this, "teaserDialog")
}
