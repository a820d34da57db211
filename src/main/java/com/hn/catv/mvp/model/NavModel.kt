/*
 * Loads one page of a column's channel feed from a path relative to a fixed base address. It uses
 * the same getColumnFeed call as LiveModel.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class NavModel{
    /**
     *  频道列表
     */
     fun channelList(apiUrl: String,columnId: String?,type: Int?,liveStatus : String,pageNum : String,pageSize : String): Observable<BaseList<VodEntity>> {
        // columnId and type may be null and are forwarded unchanged. apiUrl is concatenated
        // directly onto the base, so apiUrl "a/b" makes the path end in "/a/b".
        val fullUrl = "https://api-test.example/$apiUrl"
         // pageNum goes before liveStatus in the service call.
         return RetrofitManager.service.getColumnFeed(fullUrl,columnId,type,pageNum,liveStatus,pageSize).compose(SchedulerUtils.ioToMain())
    }
}
