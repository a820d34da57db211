/*
 * Fetches the week entry list from the service, composed with SchedulerUtils.ioToMain(), with no
 * arguments or state.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.WeekEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class WeekModel {
    fun getWeek(): Observable<List<WeekEntity>> {
        return RetrofitManager.service.getWeek().compose(SchedulerUtils.ioToMain())
    }
}
