/*
 * Holds a playback url with its width and height, all kept as strings.
 */
package com.hn.catv.mvp.model.bean

data class VideoInfo(
		val height: String,
		val url: String,
		val width: String
)
