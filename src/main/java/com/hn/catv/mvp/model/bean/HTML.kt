/*
 * Data class holding a single link string, compared and hashed by value.
 */
package com.hn.catv.mvp.model.bean

data class HTML(val link: String)
