/*
 * Fetches the user sign from the model and gives it to the view. On failure the view gets an error
 * message instead.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.VideoDetailContract
import com.hn.catv.mvp.model.VideoDetailModel
import com.hn.catv.net.exception.ExceptionHandle

class VideoDetailPresenter : BasePresenter<VideoDetailContract.View>(), VideoDetailContract.Presenter {
    private val videoDetailModel by lazy { VideoDetailModel() }

    override fun getUserSign() {

        // Every view call goes through mRootView?., so with no view attached those calls are
        // skipped.
        mRootView?.showLoading()
        val disposable = videoDetailModel.userSign.subscribe({
            mRootView?.run {
                dismissLoading()
                setSign(it)
            }
        }, {
            // Both outcomes dismiss loading before reporting.
            mRootView?.run {
                dismissLoading()
                this.setErrorMsg(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }
}
