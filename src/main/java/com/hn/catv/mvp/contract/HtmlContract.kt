package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter

interface HtmlContract {
    interface Presenter : IPresenter<View> {
        fun getHtmlWithKey(key: String)
    }

    /**
     * This view has no showError, so failures have no way back through this contract.
     */
    interface View : IBaseView {
        fun setHtmlLink(link: String)
    }
}
