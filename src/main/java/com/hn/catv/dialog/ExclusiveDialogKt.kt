@file:JvmName("ExclusiveDialogKt")

package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * dsl runs before show(), so tvName, tvDes and shareAdapter are set when setView reads them.
 */
fun exclusiveDialog(fragmentManager: FragmentManager, dsl:ExclusiveDialog.()->Unit){
    ExclusiveDialog.newInstance()
        .apply(dsl)
        .show(fragmentManager,"exclusive")
}
