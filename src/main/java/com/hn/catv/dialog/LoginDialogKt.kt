@file:JvmName("LoginDialogKt")

package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * dsl runs before show, so tvName and isFull are set before setView reads them.
 */
fun loginDialog(fragmentManager: FragmentManager, dsl: LoginDialog.() -> Unit) {
    LoginDialog.newInstance().apply {
        dsl()
        show(fragmentManager, "loginDialog")
    }
}
