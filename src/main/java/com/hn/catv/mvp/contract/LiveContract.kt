/*
 * The presenter loads paged rank lists, subscribes a VodEntity at an index, and fetches one live
 * item by an integer id. The view gets rank pages with an isMore flag, subscription updates,
 * details, or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.conver.BaseList

interface LiveContract {
    interface Presenter : IPresenter<View> {
        fun requestRankList(apiUrl: String, columnId: String, type: Int?, liveStatus: String, pageNum: String, pageSize: String)
        fun subscribe(index: Int, vod: VodEntity)
        fun getLiveDetail(liveId: Int)
    }

    interface View : IBaseView {
        fun setRankList(itemList: BaseList<VodEntity>,isMore:Boolean)
        fun setSub(index: Int, vod: VodEntity)
        fun setVodEntity(info:VodEntity)
        fun showError(errorMsg: String, errorCode: Int)
        fun subscribeSuccess(index: Int?)

    }
}
