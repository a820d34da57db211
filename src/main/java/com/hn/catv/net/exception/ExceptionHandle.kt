/*
 * Maps a caught Throwable to a user-facing message and an error code, storing both in shared
 * companion fields that callers read after handleException returns. Timeouts, refused connections
 * and unknown hosts all become NETWORK_ERROR, and JSON or parse failures become SERVER_ERROR. An
 * ApiException keeps its own code, falling back to SERVER_ERROR when that code is null. When the
 * code equals ERROR_TOKEN, it also posts Token(false) on the default EventBus. Because the fields
 * are shared static state, each call overwrites the previous result.
 */
package com.hn.catv.net.exception

import android.util.Log
import com.google.gson.JsonParseException
import com.hn.catv.event.Token
import com.orhanobut.logger.Logger
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class ExceptionHandle {
    companion object {
        /**
         * The getter is renamed on the JVM so it does not clash with the explicit getErrorCode
         * function declared below.
         */
        @get:JvmName("errorCode")
        var errorCode: Int = ErrorStatus.UNKNOWN_ERROR
        fun getErrorCode(): Int = errorCode
        var errorMsg = "请求失败，请稍后重试"

        fun handleException(e: Throwable): String {
            e.printStackTrace()
            when (e) {
                is SocketTimeoutException -> {
                    Logger.e("TAG", "网络连接异常: ${e.message}")
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR//均视为网络错误
                }
                is ConnectException -> {
                    Logger.e("TAG", "网络连接异常: ${e.message}")
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR//均视为网络错误
                }

                is JsonParseException,
                    is JSONException,
                    is ParseException -> {
                    Logger.e("TAG", "数据解析异常: ${e.message}")
                    errorMsg = "数据解析异常"
                    errorCode = ErrorStatus.SERVER_ERROR
                }
                is ApiException -> {
                    //服务器错误
                    errorMsg = e.cause?.message ?: ""
                    errorCode = e.code ?: ErrorStatus.SERVER_ERROR
                    // Token handling runs only for ApiException, so only a server-reported code
                    // triggers it; for example, code 401 posts Token(false).
                    doWithCode(errorCode)
                }
                is UnknownHostException -> {
                    Logger.e("TAG", "网络连接异常: ${e.message}")
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR//均视为网络错误
                }

                else -> {
                    try {

                        Logger.e("TAG", "错误: ${e.message}")
                    } catch (e: Exception) {
                        Logger.e("TAG", "未知错误Debug调试 ")
                    }
                    // Unrecognised exceptions return an empty message rather than the default
                    // text.
                    errorMsg = ""
                    errorCode = ErrorStatus.UNKNOWN_ERROR
                }
            }

            return errorMsg

        }


        private fun doWithCode(errorCode: Int) {
            Log.e("==>>", "123456789")
            when (errorCode) {
                ErrorStatus.ERROR_TOKEN -> {
                    EventBus.getDefault().post(Token(false))
                }
            }
        }
    }
}
