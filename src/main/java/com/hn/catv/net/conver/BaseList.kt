/*
 * Holds one page of list items plus its page number and next-page info.
 */
package com.hn.catv.net.conver

class BaseList<P>(
    val pageNum:Int,
    var nextPage:Int,
    var hasNextPage:Boolean,
    var list:MutableList<P>
)
