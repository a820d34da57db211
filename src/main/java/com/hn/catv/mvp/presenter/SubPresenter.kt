/*
 * Loads a list for a content type and submits one content item, both through SubModel. Each call
 * checks the view and shows loading before it subscribes. It then routes the model's result or an
 * ExceptionHandle error back to the view.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.SubContract
import com.hn.catv.mvp.model.SubModel
import com.hn.catv.net.exception.ExceptionHandle

class SubPresenter : BasePresenter<SubContract.View>(), SubContract.Presenter {
    private val mModel by lazy {
        SubModel()
    }

    override fun getSubList(contentType: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(mModel.getSubList(contentType).subscribe({
            mRootView?.run {
                dismissLoading()
                // The model's result is passed to the view as is, without filtering.
                setSubList(it)
            }
        }, {
            mRootView?.run {
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        }))
    }

    /**
     * Two different subscribe calls chain here. SubModel.subscribe builds the request, and the
     * trailing subscribe registers the success and error handlers. The view gets no payload, only
     * the subscribeSuccess callback.
     */
    override fun submit(contentType: String, contentId: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // The first argument is always "0".
        addSubscription(mModel.subscribe("0", contentType, contentId).subscribe({
            mRootView?.run {
                dismissLoading()
                subscribeSuccess()
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }
}
