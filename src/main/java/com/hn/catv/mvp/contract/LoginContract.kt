package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.UserBean

interface LoginContract {
    interface Presenter : IPresenter<View> {
        fun login(phone: String, code: String, type: Int, pushToken: String?)
        /**
         * logout has no callback of its own; the view offers only loginSuccess and showError.
         */
        fun logout(refreshToken: String)
    }

    interface View : IBaseView {
        fun loginSuccess(user: UserBean)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
