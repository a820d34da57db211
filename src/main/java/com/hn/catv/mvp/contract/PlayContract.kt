/*
 * The presenter resolves a play URL from a type, a channel id and optional times. The view gets
 * the URL or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter

interface PlayContract {
    interface Presenter : IPresenter<View> {
        fun getPlayUrl(type: String, channelId: String, sTime: String?, eTime: String?)
    }

    interface View : IBaseView {
        fun setPlayUrl(url: String)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
