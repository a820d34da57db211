/*
 * Numeric status codes that ExceptionHandle assigns to errorCode and compares against.
 */
package com.hn.catv.net.exception

object ErrorStatus {

    const val SUCCESS = 200
    var ERROR_TOKEN = 401
    var REFRESH_TOKEN = 403
    var UNKNOWN_ERROR = 1002
    var SERVER_ERROR = 500
    var NETWORK_ERROR = 1004
}
