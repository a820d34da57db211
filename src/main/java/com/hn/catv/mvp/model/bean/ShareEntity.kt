/*
 * Holds a mutable name, an Int icon and a collect flag for one share entry.
 */
package com.hn.catv.mvp.model.bean

data class ShareEntity(
        var name: String,
        var icon: Int,
        var collect: Boolean
)
