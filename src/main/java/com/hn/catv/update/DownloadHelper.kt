package com.hn.catv.update

import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Downloads a file (the update APK) to disk, telling [downloadListener] of its start, progress
 * (through DownloadInterceptor), end and failure; the last three on the main thread.
 */
class DownloadHelper(baseUrl: String, private val downloadListener: DownloadListener) {

    private interface DownloadApi {
        @Streaming
        @GET
        fun download(@Url url: String): Observable<ResponseBody>
    }

    private val api: DownloadApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder()
            .addInterceptor(RetrofitManager.hostInterceptor())
            .addInterceptor(DownloadInterceptor(downloadListener))
            .build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(DownloadApi::class.java)

    private var disposable: Disposable? = null

    /**
     * Downloads [url] (absolute, or relative to the base url) into [destFileDir]/[fileName].
     */
    fun downloadFile(url: String, destFileDir: String, fileName: String) {
        downloadListener.onStartDownload()
        api.download(url)
            .map { body -> writeFile(body, File(destFileDir, fileName)) }
            .compose(SchedulerUtils.ioToMain())
            .subscribe(object : BaseDownloadObserver<File>() {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onDownloadSuccess(t: File) {
                    downloadListener.onFinishDownload(t)
                }

                override fun onDownloadError(e: Throwable?) {
                    downloadListener.onFail(e)
                }
            })
    }

    private fun writeFile(body: ResponseBody, file: File): File {
        file.parentFile?.mkdirs()
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    /**
     * Stops a download under way; its listener hears nothing more but progress already posted.
     */
    fun dispose() {
        disposable?.dispose()
    }
}
