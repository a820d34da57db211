/*
 * Offers the same four operations as ProgramModel, with identical signatures, service calls and
 * fixed arguments. The two classes share no code, so a change to one is not reflected in the
 * other.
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

class ProgramModel2{
    /**
     * 获取节目单
     */
     fun requestList(channelId: String, time: String,pageNum:String,pageSize:String) : Observable<ProgremList>  = RetrofitManager.service.getProgramList(channelId,time,pageNum,pageSize).compose(SchedulerUtils.ioToMain())


     /**
      * Always requests the first page of url. columnId, pageNum and liveStatus are fixed at "1",
      * type is null and the size is Constants.mPageSize.
      */
     fun loadMoreData(url : String): Observable<BaseList<VodEntity>> =  RetrofitManager.service.getColumnFeed(url,"1",null,"1","1", Constants.mPageSize.toString()).compose(SchedulerUtils.ioToMain())


     /**
      * Returns the reservation state for one content type and id as SubAndCount.
      */
     fun getSubscribeStatus(contentType:String,contentId:String): Observable<SubAndCount> = RetrofitManager.service.getSubscribeStatus(contentType,contentId).compose(SchedulerUtils.ioToMain())

     /**
      * flag is not interpreted here; it is forwarded along with the content type and id.
      */
     fun subscribe( flag:String,contentType:String, contentId:String): Observable<Boolean> =
         RetrofitManager.service.subscribe(flag,contentType,contentId).compose(SchedulerUtils.ioToMain())
}
