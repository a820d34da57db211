/*
 * The presenter queries or changes the collect state of an item for a content type. The view
 * receives a boolean status, a result signal with no data, or showError with a message and a code.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter

interface CollectContract {
    interface Presenter : IPresenter<View> {
        fun getCollectStatus(itemId: String, contentType: String)
        fun collect(itemId: String, contentType: String, collectType: String)

    }

    interface View : IBaseView {

        fun setStatus(status: Boolean)
        fun setResult()
        fun showError(errorMsg: String, errorCode: Int)
    }
}
