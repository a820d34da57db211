package com.hn.catv.mvp.model.bean

/**
 * 活动
 */
data class ActivityBean(
    /**
     * 活动id
     */
    val activityId: Int,
    /**
     * 封面地址
     */
    val cover: String,
    /**
     * 活动结束时间
     */
    val endTime: Long,
    /**
     * 活动发布时间
     */
    val startTime: Long,
    /**
     * 参加人数
     */
    var joinNum: Long,

    val subscribeNum: Long,
    /**
     * 活动主题
     */
    val title: String,

    var join: Boolean,

    var shareLink: String,

    var describe: String
)
