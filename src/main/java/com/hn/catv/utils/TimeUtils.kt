package com.hn.catv.utils

import java.text.SimpleDateFormat
import java.util.Date

object TimeUtils {

    private const val MINUTE = 60L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /**
     * How long ago [time] (seconds since the epoch, as the backend sends its times) was:
     * "刚刚", "5分钟前", "3小时前", "2天前", or its date once a month has passed.
     */
    fun durationFromToday(time: Long): String {
        val seconds = System.currentTimeMillis() / 1000 - time
        return when {
            seconds < MINUTE -> "刚刚"
            seconds < HOUR -> "${seconds / MINUTE}分钟前"
            seconds < DAY -> "${seconds / HOUR}小时前"
            seconds < 30 * DAY -> "${seconds / DAY}天前"
            else -> SimpleDateFormat("yyyy-MM-dd").format(Date(time * 1000))
        }
    }
}
