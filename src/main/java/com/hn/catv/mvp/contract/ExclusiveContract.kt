/*
 * The presenter creates an exclusive from a title and an array string, fetches weeks, and loads
 * paged channel lists. The view receives the matching setters or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.model.bean.WeekEntity
import com.hn.catv.net.conver.BaseList

interface ExclusiveContract {
    /**
     * Unlike the other contracts here, this Presenter does not extend IPresenter.
     */
    interface Presenter {
        fun createExclusive(title: String, array: String)
        fun getWeek()
        fun channelList(
            apiUrl: String,
            columnId: String,
            type: Int?,
            liveStatus: String,
            pageNum: String,
            pageSize: String
        )

    }

    interface View : IBaseView {
        fun setResult()
        fun setWeek(list: List<WeekEntity>)
        fun setChannelList(itemList: BaseList<VodEntity>,isMore:Boolean)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
