/*
 * Loads more videos for one album id and passes the result to the view. The loading indicator is
 * dismissed whether the request succeeds or fails.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.VodMoreContract
import com.hn.catv.mvp.model.VodModel
import com.hn.catv.net.exception.ExceptionHandle

class VodMorePresenter : BasePresenter<VodMoreContract.View>(), VodMoreContract.Presenter {
    private val vodModel by lazy { VodModel() }

    override fun getMoreVod(albumId: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = vodModel.getMoreVod(albumId).subscribe({
            mRootView?.run {
                dismissLoading()
                setMoreVod(it)
            }
        }, {
            mRootView?.run {
                dismissLoading()
                // The message and code come from ExceptionHandle. errorCode is read after
                // handleException(it) runs.
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        })
        addSubscription(disposable)
    }
}
