/*
 * The presenter requests init data by key. The view receives a list of Ad or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.Ad

interface LauncherContract {
    interface Presenter : IPresenter<View> {
        fun getInitWithKey(key: String)
    }

    interface View : IBaseView {
        fun setInit(initInfo: List<Ad>)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
