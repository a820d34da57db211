/*
 * Runs login and logout through a lazily built LoginModel, using the same flow for both. The flow
 * checks the view, shows loading and subscribes, then dismisses loading on success or maps the
 * error through ExceptionHandle to showError. Login passes the model's result to loginSuccess.
 * Logout only dismisses loading on success and sends nothing else to the view.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.LoginContract
import com.hn.catv.mvp.model.LoginModel
import com.hn.catv.net.exception.ExceptionHandle

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    private val mModel: LoginModel by lazy { LoginModel() }

    /**
     * pushToken may be null and is passed to the model as it is.
     */
    override fun login(phone: String, code: String, type: Int,pushToken: String?) {
        checkViewAttached()

        mRootView?.showLoading()

        val disposable = mModel.login(phone, code, type,pushToken)
            .subscribe(
                {
                    mRootView?.dismissLoading()
                    mRootView?.loginSuccess(it)
                }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.getErrorCode())
                }
            )
        addSubscription(disposable)
    }

    override fun logout(refreshToken: String) {
        checkViewAttached()

        mRootView?.showLoading()

        val disposable = mModel.logout(refreshToken)
            .subscribe(
                {
                    mRootView?.dismissLoading()
                }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.getErrorCode())
                }
            )
        addSubscription(disposable)
    }
}
