/*
 * Holds one video's metadata; only likeStatus is mutable and nullable, so it can be replaced after
 * the object is built.
 */
package com.hn.catv.mvp.model.bean

data class Video(
		val cTime: String,
		val cover: String,
		val duration: String,
		val fId: Int,
		val fileId: String,
		val isActivity: Int,
		val name: String,
		val seq: Int,
		val size: String,
		val state: Int,
		val type: Int,
		val url: String,
		var likeStatus: LikeAndCount?
)
