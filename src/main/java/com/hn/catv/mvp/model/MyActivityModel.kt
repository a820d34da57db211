/*
 * Reads activity data: the list returned by getMyActivityList, and the follow and like status of
 * one activity id as SubAndCount. Both methods are stateless pass-throughs to the service.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class MyActivityModel{
    /**
     *  获取我的活动列表
     */
      fun getList(): Observable<List<VodEntity>>  = RetrofitManager.service
          .getMyActivityList()
          .compose(SchedulerUtils.ioToMain())



    /**
     *  查询活动关注和活动点赞成功
     */
      fun getActivityFollow(activityId: String): Observable<SubAndCount> =
          RetrofitManager.service.getActivityStatus(activityId).compose(SchedulerUtils.ioToMain())


}
