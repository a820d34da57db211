/*
 * Records a collect action or looks up an item's collect status through CollectModel, and reports
 * the outcome to the attached CollectContract.View. Both requests run in the same order: check the
 * view is attached, show loading, subscribe to the model and register the subscription with
 * addSubscription. Errors go through ExceptionHandle to showError.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.CollectContract
import com.hn.catv.mvp.model.CollectModel
import com.hn.catv.net.exception.ExceptionHandle

class CollectPresenter : BasePresenter<CollectContract.View>(), CollectContract.Presenter {


    /**
     * Built on first use, then shared by both requests of this presenter.
     */
    private val collectModel by lazy { CollectModel() }

    override fun collect(itemId: String, contentType: String, collectType: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // The error lambda reads ExceptionHandle.errorCode only after handleException(e) has
        // returned, because Kotlin evaluates call arguments left to right.
        addSubscription(
            collectModel.collect(itemId, contentType, collectType)
                .subscribe({
                    mRootView?.dismissLoading()
                    // setResult carries no data, so the view only learns that the collect call
                    // succeeded.
                    mRootView?.setResult()
                }) { e ->
                    mRootView?.showError(
                        ExceptionHandle.handleException(e),
                        ExceptionHandle.errorCode
                    )
                })
    }

    override fun getCollectStatus(itemId: String, contentType: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            collectModel.collectStatus(itemId, contentType)
                .subscribe({
                    mRootView?.dismissLoading()
                    mRootView?.setStatus(it)
                }) { e ->
                    mRootView?.showError(
                        ExceptionHandle.handleException(e),
                        ExceptionHandle.errorCode
                    )
                })
    }
}
