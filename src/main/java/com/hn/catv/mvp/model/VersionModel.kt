/*
 * Asks the service for version upgrade data and returns it as an Observable<Version>; no request
 * arguments are sent from here.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.Version
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class VersionModel {
    /**
     * Each call returns a new Observable over service.upgrade().
     */
    fun upgrade(): Observable<Version> {
        return RetrofitManager.service.upgrade()
                .compose(SchedulerUtils.ioToMain())
    }
}
