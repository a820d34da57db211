/*
 * Fetches a play address for a channel and an optional start and end time, and hands it to the
 * view; errors go to showError with both the text from ExceptionHandle and its errorCode.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.PlayContract
import com.hn.catv.mvp.model.PlayModel
import com.hn.catv.net.exception.ExceptionHandle

class PlayPresenter : BasePresenter<PlayContract.View>(), PlayContract.Presenter {

    /**
     * Built on first use, then reused for every request.
     */
    private val playModel : PlayModel by lazy {
        PlayModel()
    }

    override fun getPlayUrl(type: String, channelId: String, sTime: String?, eTime: String?) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = playModel.getPlayUrl(type, channelId, sTime, eTime)
                .subscribe(
                        { url ->
                            mRootView?.apply {
                                dismissLoading()
                                // Only the playAddress field of the model result reaches the view.
                                setPlayUrl(url.playAddress)
                            }
                        },
                        {
                            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        })
        addSubscription(disposable)
    }
}
