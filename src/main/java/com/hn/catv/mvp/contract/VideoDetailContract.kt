/*
 * Pairs a video-detail view with a presenter that fetches a user sign string; its failure callback
 * carries a message only, without a code.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter

interface VideoDetailContract {
    interface View : IBaseView {
        fun setSign(sign:String)
        fun setErrorMsg(errorMsg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getUserSign()
    }
}
