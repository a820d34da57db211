/*
 * Fetches the list of VOD entries and play URLs through the service, each composed with
 * SchedulerUtils.ioToMain().
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.PlayUrl
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class XWModel {
    fun xwList(): Observable<List<VodEntity>> {
        return RetrofitManager.service.xwList().compose(SchedulerUtils.ioToMain())
    }

    /**
     * Unlike TvModel.getUrl, channelId is nullable here and is passed to getPlayUrl unchanged.
     */
    fun getUrl(type: String, channelId: String?, sTime: String?, eTime: String?): Observable<PlayUrl> {
        return RetrofitManager.service.getPlayUrl(type, channelId, sTime, eTime).compose(SchedulerUtils.ioToMain())
    }
}
