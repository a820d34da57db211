/*
 * Groups three service calls (the weekly list, a column feed and exclusive creation), each
 * composed through SchedulerUtils.ioToMain.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.model.bean.WeekEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

class ExclusiveModel {
    fun getWeek(): Observable<List<WeekEntity>> {
        return RetrofitManager.service.getWeek()
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * apiUrl is appended to a fixed base address, so callers pass only the relative path.
     */
    fun channelList(
        apiUrl: String,
        columnId: String,
        type: Int?,
        liveStatus: String,
        pageNum: String,
        pageSize: String
    ): Observable<BaseList<VodEntity>> {
        // The argument order differs from this method's own: pageNum is sent before liveStatus,
        // matching getColumnFeed.
        return RetrofitManager.service
            .getColumnFeed("https://api.example/" + apiUrl, columnId, type, pageNum, liveStatus, pageSize)
            .compose(SchedulerUtils.ioToMain())
    }

    fun createExclusive(title: String, array: String): Observable<Any> {
        return RetrofitManager.service.createExclusive(title, array)
            .compose(SchedulerUtils.ioToMain())
    }
}
