/*
 * Mutable plain class, not a data class, so equality means same instance.
 */
package com.hn.catv.mvp.model.bean

class TabInfoBean(
        var columnId: Int,
        var title: String,
        var url: String,
        var top : String,
        var type : Int
)
