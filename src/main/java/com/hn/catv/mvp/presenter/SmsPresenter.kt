/*
 * Sends an SMS request for a phone number and type through SmsModel, showing loading before the
 * call and reporting success or an ExceptionHandle error to the view.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.SmsContract
import com.hn.catv.mvp.model.SmsModel
import com.hn.catv.net.exception.ExceptionHandle

class SmsPresenter : BasePresenter<SmsContract.View>(), SmsContract.Presenter {
    private val smsModel by lazy {
        SmsModel()
    }

    override fun sendSms(phone: String, type: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        // mRootView is read again when the result arrives, so a view that is gone by then gets no
        // callback.
        addSubscription(smsModel.send(phone, type).subscribe({
            mRootView?.run {
                dismissLoading()
                showSuccess()
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

}
