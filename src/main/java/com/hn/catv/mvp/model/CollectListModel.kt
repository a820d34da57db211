/*
 * Wraps two collection service calls, a paged list filtered by content type and a collect request,
 * each composed through SchedulerUtils.ioToMain.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.CollectBean
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

class CollectListModel {
    fun getCollectList(pageNum: String, pageSize: String, contentType: String): Observable<BaseList<CollectBean>> {
        return RetrofitManager.service.getCollectList(pageNum, pageSize, contentType)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Arguments go to the service's collect in the order contentId, contentType, flag, which is
     * the same call CollectModel.collect makes.
     */
    fun subscribe(contentId: String, contentType: String, flag: String): Observable<Any> {
        return RetrofitManager.service.collect(contentId, contentType, flag)
            .compose(SchedulerUtils.ioToMain())
    }
}
