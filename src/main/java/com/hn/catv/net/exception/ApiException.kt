/*
 * Wraps a throwable with a numeric code that ExceptionHandle reads back as errorCode.
 */
package com.hn.catv.net.exception

class ApiException(throwable: Throwable, code: Int) : RuntimeException(throwable) {
    var code: Int? = null

    init {
        this.code = code
    }
}
