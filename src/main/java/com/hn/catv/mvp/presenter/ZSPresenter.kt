/*
 * Drives a view through loading, result and error states for two model requests: renaming an
 * exclusive title and fetching a list. Each call checks that a view is attached, shows loading,
 * subscribes to a model stream and registers the subscription with the base presenter.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.ZSContract
import com.hn.catv.mvp.model.ZSModel
import com.hn.catv.net.exception.ExceptionHandle

class ZSPresenter : BasePresenter<ZSContract.View>(), ZSContract.Presenter {

    /**
     * Created on first use and shared by both requests.
     */
    private val zsModel by lazy { ZSModel() }

    override fun editTitle(preTitle: String, title: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable =
            zsModel.editExclusive(preTitle, title).subscribe({
                // The view may be gone when the result arrives, so the safe call then skips every
                // UI update.
                mRootView?.apply {
                    dismissLoading()
                    editResult()
                }
            }, {
                mRootView?.apply {
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun getZSList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable =
            zsModel.zsList().subscribe({ list ->
                mRootView?.apply {
                    dismissLoading()
                    setResult(list)
                }
            }, {
                mRootView?.apply {
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        // Registers the subscription, as in editTitle.
        addSubscription(disposable)
    }

}
