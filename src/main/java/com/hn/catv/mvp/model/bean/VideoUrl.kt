/*
 * Bundles four required, non-null VideoInfo entries under the fields FHD, FLU, HD and SD.
 */
package com.hn.catv.mvp.model.bean

data class VideoUrl(
		val FHD: VideoInfo,
		val FLU: VideoInfo,
		val HD: VideoInfo,
		val SD: VideoInfo
)
