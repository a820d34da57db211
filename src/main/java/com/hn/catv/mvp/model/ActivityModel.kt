/*
 * Wraps the activity-related Retrofit calls. Each method returns the service's Observable composed
 * through SchedulerUtils.ioToMain, and the class holds no state. A caller must subscribe to start
 * a request.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.ActivityBean
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

class ActivityModel {

    /**
     * Page number and size are passed as strings, unchanged, to the service's getActivity.
     */
    fun getActivityList(pageNum: String, pageSize: String): Observable<BaseList<ActivityBean>> {
        return RetrofitManager.service.getActivity(pageNum, pageSize)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 根据id查询活动信息，播放链接
     */
    fun getActivityInfo(activityId: String): Observable<ActivityBean> {
        return RetrofitManager.service.getActivityInfo(activityId)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 根据id查询是否收藏
     */
    fun getActivityFollow(activityId: String): Observable<SubAndCount> {
        // Follow status comes from the service's getActivityStatus, not from a call sharing this
        // method's name.
        return RetrofitManager.service.getActivityStatus(activityId)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 初始化收藏数量
     */
    fun getActivitySubscribe(contentType: String, activityId: String): Observable<SubAndCount> {
        // contentType goes first and activityId second, in the order getSubscribeStatus takes
        // them.
        return RetrofitManager.service.getSubscribeStatus(contentType, activityId)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * flag, contentType and activityId go to the service's subscribe call in that order; the
     * result is a Boolean rather than a SubAndCount.
     */
    fun subscribeActivity(
        flag: String,
        contentType: String,
        activityId: String
    ): Observable<Boolean> {
        return RetrofitManager.service
            .subscribe(flag, contentType, activityId)
            .compose(SchedulerUtils.ioToMain())
    }

}
