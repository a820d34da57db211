/*
 * Wraps the collect and collect-status service calls, each composed through
 * SchedulerUtils.ioToMain.
 */
package com.hn.catv.mvp.model

import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

class CollectModel {
    /**
     * 调用此接口进行收藏、取消收藏操作
     */
    fun collect(itemId:String,contentType:String,collectType:String): Observable<Any> {
        return RetrofitManager.service.collect(itemId,contentType,collectType)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Returns a Boolean for the same itemId and contentType pair that collect takes, through a
     * separate service call.
     */
    fun collectStatus(itemId: String, contentType: String): Observable<Boolean> {
        return RetrofitManager.service.collectStatus(itemId,contentType)
            .compose(SchedulerUtils.ioToMain())
    }
}
