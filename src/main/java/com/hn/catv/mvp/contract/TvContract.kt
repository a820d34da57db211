/*
 * Defines the view and presenter pair for a ranked VOD list screen. The presenter takes requests
 * for the list, the play link and the TOP list. The view receives results through its setter
 * callbacks and failures through showError. IPresenter types the presenter to this View.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.conver.BaseList

interface TvContract {
    interface View : IBaseView {

        /**
         * 请求排行榜list
         */
        fun setList(itemList: BaseList<VodEntity>, isMore: Boolean)
        /**
         * 查询是否收藏
         */
        fun setIsFollow(isFollow: Boolean, position: Int?)
        /**
         * 获取播看链接
         */
        fun setPlayUrl(url: String,isGoDetail:Boolean = false)

        /**
         * 获取公网链接
         */
        fun setCastUrl(url: String)

        /**
         * TOP列表
         */
        fun setTop(topList: List<VodEntity>)

        /**
         * Receives an error message with a numeric code in place of a result.
         */
        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 请求排行榜list
         */
        fun requestRankList(
            apiUrl: String,
            columnId: String,
            type: Int?,
            liveStatus: String,
            pageNum: String,
            pageSize: String
        )
        /**
         * 获取播看链接
         */
        fun getUrl(type: String, channelId: String, sTime: String?, eTime: String?)

        /**
         * 获取TOP列表
         */
        fun getTop(type: String)
    }
}
