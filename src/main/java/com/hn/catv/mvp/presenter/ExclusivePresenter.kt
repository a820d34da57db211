/*
 * Drives the exclusive screen through ExclusiveModel: it loads the days of a week, loads a channel
 * list and creates an exclusive from a title and an array string. Every call checks the view is
 * attached, shows loading and registers its subscription with addSubscription. On success, loading
 * is dismissed and the view gets the data or a bare result signal. On failure, ExceptionHandle
 * turns the error into the message and code passed to showError.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.Constants
import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.ExclusiveContract
import com.hn.catv.mvp.model.ExclusiveModel
import com.hn.catv.net.exception.ExceptionHandle

class ExclusivePresenter : BasePresenter<ExclusiveContract.View>(), ExclusiveContract.Presenter {


    /**
     * Created lazily on first use and reused by all three requests.
     */
    private val mModel by lazy { ExclusiveModel() }

    //获取一周星期 返回值
    override fun getWeek() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            mModel.getWeek()
                .subscribe({
                    mRootView?.dismissLoading()
                    mRootView?.setWeek(it)
                }) { e ->
                    mRootView?.showError(
                        ExceptionHandle.handleException(e),
                        ExceptionHandle.errorCode
                    )
                })
    }

    override fun channelList(
        apiUrl: String,
        columnId: String,
        type: Int?,
        liveStatus: String,
        pageNum: String,
        pageSize: String
    ) {
        checkViewAttached()
        mRootView?.showLoading()
        // The model is always asked for page "1" with Constants.mPageSize as the page size. The
        // list reaches the view with false as the second argument of setChannelList.
        addSubscription(
            mModel.channelList(
                apiUrl,
                columnId,
                type,
                liveStatus,
                "1",
                Constants.mPageSize.toString()
            )
                .subscribe({
                    mRootView?.dismissLoading()
                    mRootView?.setChannelList(it, false)
                }) { e ->
                    mRootView?.showError(
                        ExceptionHandle.handleException(e),
                        ExceptionHandle.errorCode
                    )
                })
    }

    override fun createExclusive(title: String, array: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            mModel.createExclusive(title, array).subscribe({
                mRootView?.dismissLoading()
                // setResult carries no data, so the view only learns that the creation succeeded.
                mRootView?.setResult()
            }) { e ->
                mRootView?.showError(
                    ExceptionHandle.handleException(e),
                    ExceptionHandle.errorCode
                )
            })
    }
}
