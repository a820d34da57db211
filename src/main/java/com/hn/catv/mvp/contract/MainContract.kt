/*
 * The presenter fetches navigation entries by key. The view gets a list of Nav or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.Nav

interface MainContract {

    interface Presenter : IPresenter<View> {
        fun getNavWithKey(key: String)
    }

    interface View : IBaseView {
        fun setInit(initInfo: List<Nav>)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
