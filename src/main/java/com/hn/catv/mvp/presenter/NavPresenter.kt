/*
 * Loads a channel list for the nav view: it shows loading, asks NavModel for the list, and on
 * success hides loading and passes the list to setChannelList, or on failure shows the message
 * from ExceptionHandle.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.Constants
import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.NavContract
import com.hn.catv.mvp.model.NavModel
import com.hn.catv.net.exception.ExceptionHandle

class NavPresenter : BasePresenter<NavContract.View>(), NavContract.Presenter {
    private val mModel: NavModel by lazy {
        NavModel()
    }

    override fun channelList(apiUrl: String, columnId: String?, type: Int?, liveStatus: String, pageNum: String, pageSize: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // Always requests page "1" sized by Constants.mPageSize, whatever pageNum and pageSize
        // hold.
        val disposable = mModel.channelList(apiUrl, columnId, type, liveStatus, "1", Constants.mPageSize.toString())
                .subscribe(
                        { list ->
                            mRootView?.apply {
                                dismissLoading()
                                setChannelList(list, false)
                            }
                        },
                        {
                            mRootView?.showError(ExceptionHandle.handleException(it))
                        })
        addSubscription(disposable)
    }
}
