package com.hn.catv.dialog

import androidx.fragment.app.FragmentManager

/**
 * @Description:    分享的扩展
 */
inline fun FragmentManager.shareDialog(dsl: ShareDialog.() -> Unit) {
    // The dsl runs before show, so fields like mContentType are set before setView reads them.
    val dialog = ShareDialog.newInstance().apply { dsl(this) }
    dialog.show(this, "shareDialog")
}
