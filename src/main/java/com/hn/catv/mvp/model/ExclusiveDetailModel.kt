/*
 * Wraps two service calls for an exclusive-detail screen: the program list for a title, and a play
 * URL lookup.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.PlayUrl
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

class ExclusiveDetailModel {
    fun exclusiveList(title: String): Observable<List<ProgramEntity>> {
        return RetrofitManager.service.exclusiveDetail(title)
            .compose(SchedulerUtils.ioToMain())
    }
    /**
     * sTime and eTime are nullable and passed through unchanged, so callers can omit the time
     * window.
     */
    fun getUrl(type: String, channelId: String, sTime: String?, eTime: String?): Observable<PlayUrl> {
        return RetrofitManager.service.getPlayUrl(type, channelId, sTime, eTime)
            .compose(SchedulerUtils.ioToMain())
    }
}
