package com.hn.catv.mvp.model

import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class ZSModel {
    fun zsList(): Observable<List<String>> {
        return RetrofitManager.service.zsList().compose(SchedulerUtils.ioToMain())
    }

    /**
     * preTitle and title go to editExclusive in that order, and the response arrives as a Boolean.
     */
    fun editExclusive(preTitle: String, title: String): Observable<Boolean> {
        return RetrofitManager.service.editExclusive(preTitle, title).compose(SchedulerUtils.ioToMain())
    }
}
