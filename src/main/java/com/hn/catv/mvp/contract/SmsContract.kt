/*
 * The presenter sends an SMS to a phone number with an integer type. The view gets showSuccess or
 * showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter

interface SmsContract {
    interface Presenter : IPresenter<View> {
        fun sendSms(phone: String, type: Int)
    }

    interface View : IBaseView {
        fun showSuccess()
        fun showError(errorMsg: String, errorCode: Int)
    }
}
