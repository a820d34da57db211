/*
 * The presenter fetches subscriptions by content type and submits one content id. The view gets
 * ProgramEntity items, a success signal, or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.ProgramEntity

interface SubContract {
    interface Presenter : IPresenter<View> {
        fun getSubList(contentType : String)
        fun submit(contentType : String ,contentId:String)

    }

    interface View : IBaseView {
        fun subscribeSuccess()
        fun setSubList(list: List<ProgramEntity>)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
