/*
 * Wraps the activity-participation requests on RetrofitManager.service: joining an activity,
 * fetching an upload signature, listing and submitting uploaded videos, and querying or toggling
 * likes. Each method passes its arguments unchanged to one service call and returns that
 * Observable composed with SchedulerUtils.ioToMain(). The class keeps no state of its own and
 * imposes no call order.
 */
package com.hn.catv.mvp.model

import com.hn.catv.Constants
import com.hn.catv.mvp.model.bean.JoinVod
import com.hn.catv.mvp.model.bean.LikeAndCount
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

/**
 * getVideoList is the only method that adds an argument of its own. The page size comes from
 * Constants.mPageSize converted to a string, so every page request uses the same size.
 */
class JoinModel{

    /**
     *  参与活动
     */
    fun participate(flag: String, activityId: String): Observable<Any>  =
        RetrofitManager.service.participate(flag, activityId).compose(SchedulerUtils.ioToMain())


    /**
     *  获取视频上传签名
     */
    fun uploadSign(): Observable<String> =
        RetrofitManager.service.getSign().compose(SchedulerUtils.ioToMain())

    /**
     * 查询视频上传列表
     */
    fun getVideoList(
         pageNum: String,
         activityId: String
     ): Observable<BaseList<JoinVod>> =
        RetrofitManager.service.getVideoList(pageNum, activityId, Constants.mPageSize.toString())
            .compose(SchedulerUtils.ioToMain())

    /**
     * 视频上传接口
     */
    fun upload(fileId: String,activityId: String,cover: String):Observable<String> =
        RetrofitManager.service.upload(fileId,activityId,cover).compose(SchedulerUtils.ioToMain())

    /**
     * 点赞查询
     */
    fun likeStatus(itemId: String,type: String): Observable<LikeAndCount> =
        RetrofitManager.service.getLikeStatus(itemId,type).compose(SchedulerUtils.ioToMain())

    /**
     * 点赞
     */
    fun like(collectType: String,itemId: String,type: String):Observable<Any> =
        RetrofitManager.service.like(collectType,itemId,type).compose(SchedulerUtils.ioToMain())



}
