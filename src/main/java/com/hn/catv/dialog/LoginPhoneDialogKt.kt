@file:JvmName("LoginPhoneDialogKt")

package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * dsl runs before show, so tvName is set before setView reads it.
 */
fun phoneDialog(fragmentManager: FragmentManager, dsl: LoginPhoneDialog.() -> Unit) {
    LoginPhoneDialog.newInstance().apply {
        dsl()
        show(fragmentManager, "phoneDialog")
    }
}
