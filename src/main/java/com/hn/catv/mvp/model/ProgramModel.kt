/*
 * Backs the programme screen with four operations: a paged programme list for a channel and time,
 * a fixed first page of extra feed items, and reading or toggling a reservation. Each method is
 * one service call composed with SchedulerUtils.ioToMain(), and the class holds no state.
 */
package com.hn.catv.mvp.model

import com.hn.catv.Constants
import com.hn.catv.mvp.model.bean.ProgremList
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

/**
 * loadMoreData fills in every feed parameter itself: columnId "1", type null, pageNum "1",
 * liveStatus "1" and pageSize Constants.mPageSize. As a result, it only ever requests the first
 * page of url.
 */
class ProgramModel{
    /**
     * 获取节目单
     */
     fun requestList(channelId: String, time: String,pageNum:String,pageSize:String) : Observable<ProgremList>  = RetrofitManager.service.getProgramList(channelId,time,pageNum,pageSize).compose(SchedulerUtils.ioToMain())


    /**
     *  获取详情页更多
     */

     fun loadMoreData(url : String): Observable<BaseList<VodEntity>> =  RetrofitManager.service.getColumnFeed(url,"1",null,"1","1", Constants.mPageSize.toString()).compose(SchedulerUtils.ioToMain())


    /**
     *  查询直播预约
     */
     fun getSubscribeStatus(contentType:String,contentId:String): Observable<SubAndCount> =
         RetrofitManager.service.getSubscribeStatus(contentType,contentId).compose(SchedulerUtils.ioToMain())

    /**
     *  直播预约
     */
     fun subscribe( flag:String,contentType:String, contentId:String): Observable<Boolean> =
         RetrofitManager.service.subscribe(flag,contentType,contentId).compose(SchedulerUtils.ioToMain())
}
