@file:JvmName("CreateTitleDialogKt")

package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * dsl configures the fresh instance before show(), so its values are in place when setView
 * inflates the view.
 */
fun createTitleDialog(fragmentManager: FragmentManager, dsl:CreateTitleDialog.()->Unit){
    CreateTitleDialog.newInstance()
        .apply(dsl)
        .show(fragmentManager,"createTitleDialog")
}
