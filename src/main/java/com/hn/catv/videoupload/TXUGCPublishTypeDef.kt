package com.hn.catv.videoupload

/**
 * The types of a video upload: what to publish, how it went, and who hears of it.
 */
class TXUGCPublishTypeDef {

    interface ITXVideoPublishListener {
        fun onPublishProgress(uploadBytes: Long, totalBytes: Long)
        fun onPublishComplete(result: TXPublishResult)
    }

    class TXPublishParam {
        /** The upload signature the backend issued (ApiService.getSign). */
        var signature: String? = null
        var videoPath: String? = null
        var coverPath: String? = null
    }

    /**
     * videoId is null when the upload failed.
     */
    class TXPublishResult(val videoId: String?, val coverURL: String)
}
