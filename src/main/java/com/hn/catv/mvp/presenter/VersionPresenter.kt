/*
 * Asks the model for upgrade data and passes it to the attached view, showing a loading indicator
 * before the request.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.VersionContract
import com.hn.catv.mvp.model.VersionModel
import com.hn.catv.net.exception.ExceptionHandle

class VersionPresenter : BasePresenter<VersionContract.View>(),VersionContract.Presenter {
    private val versionModel by lazy { VersionModel() }

    override fun upgrade() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = versionModel.upgrade().subscribe({
            mRootView?.run {
                this.dismissLoading()
                this.setVersion(it)
            }
        }, {
            // Kotlin evaluates arguments left to right, so errorCode is read after
            // handleException(it) has run.
            mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }
}
