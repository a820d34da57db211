/*
 * Data class wrapping a single playAddress string, compared and hashed by value.
 */
package com.hn.catv.mvp.model.bean

data class PlayUrl(val playAddress:String)
