package com.hn.catv.net.conver

/**
 * The envelope of every answer: c is the status (ErrorStatus.SUCCESS on success), m the message,
 * d the data.
 */
class BaseResult<T>(
    val c: Int,
    val m: String?,
    val d: T?
)
