package com.hn.catv.videoupload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.exception.ErrorStatus
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Uploads a video file with the backend's upload signature (POST vod/upload, multipart: the form
 * field "signature" and the file part "video"), reporting progress and the published video's id
 * and cover to the listener on the main thread.
 */
class TXUGCPublish(private val context: Context, private val customKey: String) {

    private var listener: TXUGCPublishTypeDef.ITXVideoPublishListener? = null
    private var call: Call? = null
    private val handler = Handler(Looper.getMainLooper())
    private val client by lazy { OkHttpClient.Builder().addInterceptor(RetrofitManager.hostInterceptor()).build() }

    fun setListener(listener: TXUGCPublishTypeDef.ITXVideoPublishListener) {
        this.listener = listener
    }

    fun publishVideo(param: TXUGCPublishTypeDef.TXPublishParam): Int {
        val video = File(param.videoPath ?: return -1)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("signature", param.signature ?: "")
            .addFormDataPart("video", video.name, ProgressBody(video.asRequestBody("video/*".toMediaTypeOrNull())))
            .build()
        call = client.newCall(Request.Builder().url(UPLOAD_URL).post(body).build())
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                complete(TXUGCPublishTypeDef.TXPublishResult(null, ""))
            }

            override fun onResponse(call: Call, response: Response) {
                val result = Gson().fromJson(response.body?.string(), JsonObject::class.java)
                val data = result?.getAsJsonObject("d")
                complete(
                    if (result?.get("c")?.asInt == ErrorStatus.SUCCESS && data != null) {
                        TXUGCPublishTypeDef.TXPublishResult(data.get("videoId").asString, data.get("coverURL").asString)
                    } else {
                        TXUGCPublishTypeDef.TXPublishResult(null, "")
                    }
                )
            }
        })
        return 0
    }

    fun canclePublish() {
        call?.cancel()
    }

    private fun complete(result: TXUGCPublishTypeDef.TXPublishResult) {
        handler.post { listener?.onPublishComplete(result) }
    }

    /**
     * The file's body, counting the bytes written.
     */
    private inner class ProgressBody(private val delegate: RequestBody) : RequestBody() {

        override fun contentType(): MediaType? = delegate.contentType()

        override fun contentLength(): Long = delegate.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            val counting = object : ForwardingSink(sink) {
                var written = 0L
                override fun write(source: okio.Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    val uploaded = written
                    handler.post { listener?.onPublishProgress(uploaded, total) }
                }
            }.buffer()
            delegate.writeTo(counting)
            counting.flush()
        }
    }

    companion object {
        private const val UPLOAD_URL = "https://api-test.example/vod/upload"
    }
}
