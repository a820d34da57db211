@file:JvmName("ProgramDialogKt")

package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * dsl runs before show, so fields read in setView are set in time.
 */
fun programDialog(fragmentManager: FragmentManager, dsl: ProgramDialog.() -> Unit) {
    val teaserMsgDialog = ProgramDialog.newInstance()
    teaserMsgDialog.apply(dsl)
    teaserMsgDialog.show(fragmentManager, "teaserDialog")
}
