/*
 * Fetches the subscription list for one content type as ProgramEntity items, and toggles a
 * reservation with the same subscribe call used by LiveModel and ProgramModel. No state is kept.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class SubModel{
    /**
     * 获取我的关注
     */
     fun getSubList(contentType: String): Observable<List<ProgramEntity>> = RetrofitManager.service.getSubList(contentType).compose(SchedulerUtils.ioToMain())

    /**
     *  直播预约
     */
     fun subscribe(flag:String,contentType:String, contentId:String):Observable<Boolean> = RetrofitManager.service.subscribe(flag,contentType,contentId).compose(SchedulerUtils.ioToMain())



}
