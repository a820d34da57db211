/*
 * Wraps one list of ProgramEntity items with a string pageNo and an integer total.
 */
package com.hn.catv.mvp.model.bean

data class ProgremList(
        val pageNo: String,
        val total: Int,
        val data: List<ProgramEntity>
)
