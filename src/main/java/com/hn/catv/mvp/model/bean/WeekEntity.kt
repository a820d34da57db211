/*
 * Holds date, time and week strings; only select is mutable, so it can change in place.
 */
package com.hn.catv.mvp.model.bean

data class WeekEntity(
		val date: String,
		val time: String,
		val week: String,
		var select: Boolean
)
