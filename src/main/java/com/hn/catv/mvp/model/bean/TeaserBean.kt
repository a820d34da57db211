/*
 * Immutable data class pairing a title with a des string.
 */
package com.hn.catv.mvp.model.bean

data class TeaserBean(
        val title: String,
        val des: String)
