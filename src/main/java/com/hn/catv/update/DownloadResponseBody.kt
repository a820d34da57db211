package com.hn.catv.update

import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * The downloaded body, counting the bytes read from it: each new whole percentage of
 * contentLength goes to the listener's onProgress on the main thread. A body of unknown length
 * reports no progress.
 */
class DownloadResponseBody(
    private val responseBody: ResponseBody,
    private val downloadListener: DownloadListener
) : ResponseBody() {

    private val bufferedSource: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            private var totalBytesRead = 0L
            private var lastProgress = -1

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                if (bytesRead != -1L) totalBytesRead += bytesRead
                val length = contentLength()
                if (length > 0) {
                    val progress = (totalBytesRead * 100 / length).toInt()
                    if (progress != lastProgress) {
                        lastProgress = progress
                        AndroidSchedulers.mainThread().scheduleDirect { downloadListener.onProgress(progress) }
                    }
                }
                return bytesRead
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = bufferedSource
}
