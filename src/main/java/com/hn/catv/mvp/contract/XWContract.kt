/*
 * Pairs a news-list view with its presenter. getXWList has a matching setResult callback and
 * getUrl has a matching setPlayUrl callback. setCastUrl and showError are further callbacks.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.VodEntity

interface XWContract {
    interface View : IBaseView {

        /**
         * 新闻列表结果
         */
        fun setResult(newsList: List<VodEntity>)

        /**
         * 获取播看链接
         */
        fun setPlayUrl(url: String)

        /**
         * 获取公网链接
         */
        fun setCastUrl(url: String)

        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取播看链接
         */
        fun getUrl(type: String, channelId: String?, sTime: String?, eTime: String?)
        /**
         * 查询新闻列表
         */
        fun getXWList()
    }
}
