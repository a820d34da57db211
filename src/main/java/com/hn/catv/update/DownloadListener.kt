/*
 * Callbacks for the start, progress, finish and failure of a download.
 */
package com.hn.catv.update

import java.io.File

/**
 * 下载监听
 */
interface DownloadListener {
    fun onProgress(progress: Int)
    fun onStartDownload()

    fun onFinishDownload(file: File?)

    fun onFail(ex: Throwable?)
}
