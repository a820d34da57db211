/*
 * Pairs a reassignable Boolean status with a read-only Int count.
 */
package com.hn.catv.mvp.model.bean

data class SubAndCount(
        var status: Boolean,
        val count: Int
)
