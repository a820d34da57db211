/*
 * Wraps each response body in a DownloadResponseBody tied to the given listener, so reading the
 * body is what reports download events.
 */
package com.hn.catv.update

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class DownloadInterceptor(val downloadListener: DownloadListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // 拦截
        val request: Request = chain.request()
        val response = chain.proceed(request)
        return response.newBuilder().body(
            DownloadResponseBody(response.body!!, downloadListener)
        ).build()
    }

}
