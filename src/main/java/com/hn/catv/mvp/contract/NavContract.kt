/*
 * The presenter loads a paged channel list, where the column id and the type may be null. The view
 * gets the page together with an isMore flag.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.conver.BaseList

interface NavContract {
    interface Presenter : IPresenter<View> {
        fun channelList(apiUrl: String,
                        columnId: String?,
                        type: Int?,
                        liveStatus: String,
                        pageNum: String,
                        pageSize: String)
    }

    interface View : IBaseView {
        /**
         * This showError takes only a message, with no error code.
         */
        fun showError( errorMsg: String)
        fun setChannelList(itemList: BaseList<VodEntity>,isMore:Boolean)
    }
}
