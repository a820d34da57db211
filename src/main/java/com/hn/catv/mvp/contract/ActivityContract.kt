package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.ActivityBean
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.net.conver.BaseList

interface ActivityContract {
    interface Presenter : IPresenter<View> {
        fun getActivityList()
        /**
         * Paging values are strings, e.g. pageNum "2" and pageSize "10", not integers.
         */
        fun loadMoreData(pageNum: String, pageSize: String)
        fun getActivityFollow(contentType: String, activityId: String)
        fun subscribe(flag:String, contentType: String, activityId: String)
        fun getActivityDetail(activityId: String)

    }

    interface View : IBaseView {
        fun setActivityList(page: BaseList<ActivityBean>, isMoreData:Boolean)
        /**
         * position may be null, so implementations must handle a call with no index.
         */
        fun setIsFollow(subInfo: SubAndCount,position: Int?)
        fun showError(errorMsg: String, errorCode: Int)
        fun setActivityInfo(act :ActivityBean)
    }
}
