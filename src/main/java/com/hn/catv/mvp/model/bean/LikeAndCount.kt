/*
 * Mutable data class pairing a like flag with an integer count.
 */
package com.hn.catv.mvp.model.bean

data class LikeAndCount(var like: Boolean, var count: Int)
