/*
 * Wraps the service calls for play URLs, the top list, paged column feeds and activity follow
 * status. Each method returns the service Observable composed with SchedulerUtils.ioToMain(). The
 * class holds no state, so calls can be made in any order.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.PlayUrl
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class TvModel {
    /**
     * sTime and eTime are nullable and go to getPlayUrl unchanged.
     */
    fun getUrl(type: String, channelId: String, sTime: String?, eTime: String?): Observable<PlayUrl> {
        return RetrofitManager.service.getPlayUrl(type, channelId, sTime, eTime).compose(SchedulerUtils.ioToMain())
    }

    fun getTop(type: String): Observable<List<VodEntity>> {
        return RetrofitManager.service.getTop()
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * getColumnFeed takes these arguments as columnId, type, pageNum, liveStatus, pageSize, so pageNum
     * comes before liveStatus.
     */
    fun requestRankList(apiUrl: String, columnId: String, type: Int?, liveStatus: String, pageNum: String, pageSize: String): Observable<BaseList<VodEntity>> {
        // apiUrl is appended after the fixed host prefix in the literal, so callers pass only the
        // path part; a null type is passed through as is.
        return RetrofitManager.service.getColumnFeed("https://service.example/$apiUrl", columnId, type, pageNum, liveStatus, pageSize).compose(SchedulerUtils.ioToMain())
    }

    fun getActivityFollow(activityId: String): Observable<SubAndCount> {
        return RetrofitManager.service.getActivityStatus(activityId)
                .compose(SchedulerUtils.ioToMain())
    }


}
