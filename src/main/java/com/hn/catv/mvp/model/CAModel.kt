/*
 * Wraps one service call, untieCa, with a fixed argument and the SchedulerUtils.ioToMain
 * transformer; the response type is Any.
 */
package com.hn.catv.mvp.model

import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

class CAModel {
    fun untieCa(): Observable<Any> {
        return RetrofitManager.service
            .untieCa("")
            .compose(SchedulerUtils.ioToMain())
    }
}
