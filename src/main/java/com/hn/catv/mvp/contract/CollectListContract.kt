/*
 * The presenter fetches paged collect lists by content type and also submits single items. The
 * view receives a BaseList of CollectBean, a success signal, or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.CollectBean
import com.hn.catv.net.conver.BaseList

interface CollectListContract {
    interface Presenter : IPresenter<View> {
        /**
         * The paging values and the content filter all travel as strings.
         */
        fun getCollectList(pageNum: String, pageSize: String, contentType: String)
        /**
         * submit takes an itemId instead of paging arguments.
         */
        fun submit(itemId: String, contentType: String)

    }

    interface View : IBaseView {
        fun subscribeSuccess()
        fun setSubList(list: BaseList<CollectBean>)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
