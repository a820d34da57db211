/*
 * Holds one program entry: channel, schedule timing, text, thumbnails, counters and mutable UI
 * flags. Several fields are var, so the same instance can be edited in place after it is built.
 */
package com.hn.catv.mvp.model.bean

/**
 * As a data class, equals, hashCode and copy use every constructor field, including the mutable
 * check and checkShow flags. Toggling one of them changes equality. Because check is defaulted
 * mid-list, callers that omit it must pass the later fields by name.
 */
data class ProgramEntity(
        val channelId: String,
        var channelTitle: String,
        val creationTime: String,
        val desc: String,
        val descHead: String,
        val duration: Int,
        val endTime: String,
        val firstLang: String,
        val scheduleId: String,
        val startTime: String,
        val thumb0: String,
        val thumb1: String,
        var title: String,
        var follow: Boolean,
        val updateTime: String,
        var liveId: String,
        var activityId: String,
        var icon: String,
        val contentType: Int,
        var check: Boolean = false,
        val cTime:String,
        val cover:String,
        val shareLink:String,
        val describe:String,
        val joinNum:Int,
        val state:Int,
        val subscribeNum:Int,
        var checkShow: Boolean = false
)
