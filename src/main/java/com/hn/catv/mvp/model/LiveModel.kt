/*
 * Supplies live-stream data: a paged column feed, reservation toggling and status, a play address
 * and a single item's detail. Every method delegates to one RetrofitManager.service call and
 * composes the result with SchedulerUtils.ioToMain(). No state is kept between calls.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.PlayUrl
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

/**
 * getUrl calls the same getPlayUrl that PlayModel uses, but it fixes both time arguments to null
 * instead of taking them from the caller.
 */
class LiveModel {

    /**
     * 获取直播列表
     */
    fun requestRankList(apiUrl:String, columnId: String,type: Int?, liveStatus: String, pageNum: String, pageSize: String): Observable<BaseList<VodEntity>>{
       // apiUrl is appended as a relative path after the fixed base address, so apiUrl "live/list"
       // ends the request path in "/live/list", and a leading slash in apiUrl produces a double
       // slash. Here columnId is non-null, while NavModel.channelList accepts null for the same
       // slot.
       val fullUrl = "https://api-test.example/$apiUrl"
         // getColumnFeed takes pageNum before liveStatus, which is the reverse of this method's own
         // parameter order. Keep them swapped here.
         return RetrofitManager.service.getColumnFeed(fullUrl,columnId,type,pageNum, liveStatus,pageSize).compose(SchedulerUtils.ioToMain())
    }
    /**
     *  直播预约
     */
     fun subscribe(flag: String, contentType: String, contentId: String): Observable<Boolean> =
         RetrofitManager.service.subscribe(flag, contentType, contentId).compose(SchedulerUtils.ioToMain())

    /**
     *  获取预约状态
     */
      fun getSubscribeStatus(contentType: String,contentId: String): Observable<SubAndCount> =
          RetrofitManager.service.getSubscribeStatus(contentType,contentId).compose(SchedulerUtils.ioToMain())

     /**
     * 获取播放地址
     */
    fun getUrl(type: String, channelId: String): Observable<PlayUrl> = RetrofitManager.service.getPlayUrl(type, channelId, null, null).compose(SchedulerUtils.ioToMain())


    /**
     * getDetail takes its id as an Int, unlike the String ids used by the other methods of this
     * class.
     */
    fun getDetail(liveId: Int): Observable<VodEntity> =
        RetrofitManager.service.getDetail(liveId).compose(SchedulerUtils.ioToMain())


}
