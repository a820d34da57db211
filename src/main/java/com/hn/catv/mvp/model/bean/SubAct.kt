/*
 * Immutable data class holding one activity's fields; generated equals, hashCode and copy cover
 * all eleven properties.
 */
package com.hn.catv.mvp.model.bean

data class SubAct(
        val activityId: Int,
        val cTime: String,
        val contentType: Int,
        val cover: String,
        val describe: String,
        val endTime: Int,
        val joinNum: Int,
        val startTime: Int,
        val state: Int,
        val subscribeNum: Int,
        val title: String
)
