package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter

interface HtmlContract {
    interface Presenter : IPresenter<View> {
        fun getHtmlWithKey(key: String)
    }

    /**
     * A failed request reaches the view through showError.
     */
    interface View : IBaseView {
        fun setHtmlLink(link: String)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
