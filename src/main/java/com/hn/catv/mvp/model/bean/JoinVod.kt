/*
 * Read-only record tying a MemberInfo and Video to ids, cover, fileId, state and cTime.
 */
package com.hn.catv.mvp.model.bean

data class JoinVod(
    val activityId: Int,
    val cTime: String,
    val cover: String,
    val fileId: String,
    val id: Int,
    val member: MemberInfo,
    val state: Int,
    val video: Video
)
