/*
 * Fetches column tab lists from the service, either by a caller-given type or for the home page,
 * each composed through SchedulerUtils.ioToMain.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.TabInfoBean
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

class ColumnTabModel {
    fun getTabInfo(type: String): Observable<List<TabInfoBean>> {
        return RetrofitManager.service.getColumn(type)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Uses a fixed key instead of a parameter, so every call asks the service for the same column
     * set.
     */
    fun getHomeTab(): Observable<List<TabInfoBean>> {
        return RetrofitManager.service.getHomeColumn("app_home_column")
            .compose(SchedulerUtils.ioToMain())
    }
}
