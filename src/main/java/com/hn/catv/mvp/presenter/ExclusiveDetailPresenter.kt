/*
 * Fetches an exclusive list by title and resolves a channel's play address through
 * ExclusiveDetailModel. Each call checks the view is attached, shows loading and registers its
 * subscription with addSubscription. On success, loading is dismissed before the data is handed
 * over; errors go through ExceptionHandle to showError.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.ExclusiveDetailContract
import com.hn.catv.mvp.model.ExclusiveDetailModel
import com.hn.catv.net.exception.ExceptionHandle

class ExclusiveDetailPresenter : BasePresenter<ExclusiveDetailContract.View>(), ExclusiveDetailContract.Presenter {

    private val exclusiveDetailModel by lazy { ExclusiveDetailModel() }

    override fun getExclusiveList(title: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            exclusiveDetailModel.exclusiveList(title)
                .subscribe({
                    mRootView?.dismissLoading()
                    mRootView?.setResult(it)
                }) { e ->
                    mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                })
    }

    /**
     * sTime and eTime may be null and are passed to the model unchanged. Only the playAddress
     * field of the response reaches the view.
     */
    override fun getUrl(type: String, channelId: String, sTime: String?, eTime: String?) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            exclusiveDetailModel.getUrl(type, channelId, sTime, eTime)
                .subscribe({
                    mRootView?.dismissLoading()
                    mRootView?.setPlayUrl(it.playAddress)
                }) { e ->
                    mRootView?.showError(
                        ExceptionHandle.handleException(e),
                        ExceptionHandle.errorCode
                    )
                })
    }


}
