/*
 * Exposes the service's user sign request as a property.
 */
package com.hn.catv.mvp.model

import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class VideoDetailModel {
    /**
     * A custom getter, so each read of userSign builds a new Observable instead of reusing one.
     */
    val userSign: Observable<String>
        get() {
            return RetrofitManager.service.getUserSign()
                    .compose(SchedulerUtils.ioToMain())
        }
}
