/*
 * Drives a live-stream screen through a lazily built LiveModel. Each request method checks that
 * the view is attached, shows loading and subscribes to one model call. On success it hides
 * loading and hands the result to the view; on error it passes a message and code from
 * ExceptionHandle to showError. Both list requests end in setRankList with false. Following
 * reports the row index back, and the status lookup writes into the given VodEntity before calling
 * setSub. Each disposable goes to addSubscription.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.Constants
import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.LiveContract
import com.hn.catv.mvp.model.LiveModel
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.exception.ExceptionHandle

class LivePresenter: BasePresenter<LiveContract.View>(), LiveContract.Presenter {
    /**
     * Created on the first request, then reused by every method in this presenter.
     */
    private val liveModel: LiveModel by lazy { LiveModel() }
    /**
     * Convenience overload that asks for page "1" with a page size of Constants.mPageSize.
     */
    fun requestRankList(apiUrl: String, columnId: String, type: Int?, liveStatus: String) {
        requestRankList(apiUrl, columnId, type, liveStatus, "1", Constants.mPageSize.toString())
    }

    override fun requestRankList(apiUrl: String, columnId: String, type: Int?, liveStatus: String, pageNum: String, pageSize: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable =liveModel.requestRankList(apiUrl, columnId, type, liveStatus, "1", Constants.mPageSize.toString())
                .subscribe(
                        { list ->
                            mRootView?.dismissLoading()
                            mRootView?.setRankList(list, false)
                        },

                        { e ->
                            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.getErrorCode()) })
        addSubscription(disposable)

    }

    /**
     * Calls the same model method as requestRankList, passes pageNum and pageSize through, and
     * shows results through the same setRankList call.
     */
    fun requestLiveList(apiUrl: String, columnId: String, type: Int?, liveStatus: String, pageNum: String, pageSize: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable =liveModel.requestRankList(apiUrl, columnId, type, liveStatus, pageNum, pageSize)
                .subscribe(
                        { list ->
                            mRootView?.dismissLoading()
                            mRootView?.setRankList(list, false)
                        },

                        { e ->
                            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.getErrorCode()) })
        addSubscription(disposable)

    }

    override fun subscribe(index: Int, vod: VodEntity) {
        // Takes the follow flag, content type and live id from the item and forwards them, with
        // its index, to sub.
        sub(vod.follow, vod.contentType.toString(), vod.liveId, index)
    }

    fun sub(follow: Boolean, contentType: String, liveId: Int, index: Int?) {
        checkViewAttached()
        mRootView?.showLoading()
        // The flag depends only on the current follow state: a followed item sends "0" and an
        // unfollowed one sends "1".
        val flag = if (follow) "0" else "1"
        // When follow is true, the id is sent in list form, so liveId 7 becomes "[7]"; otherwise
        // it is the plain "7".
        val disposable =liveModel.subscribe(flag, contentType, if (follow) mutableListOf(liveId).toString() else liveId.toString())
                .subscribe(
                        { _ ->
                            mRootView?.dismissLoading()
                            // The index is handed back as given and may be null when sub is called
                            // directly.
                            mRootView?.subscribeSuccess(index)
                        },

                        { e ->
                            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.getErrorCode()) })
        addSubscription(disposable)

    }

    fun getSubscribeStatus(index: Int, vod: VodEntity) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable =liveModel.getSubscribeStatus(vod.contentType.toString(), vod.liveId.toString())
                .subscribe(
                        {subAndCount ->
                            mRootView?.dismissLoading()
                            // The VodEntity passed in is changed in place, so the caller's object
                            // holds the new status and count before setSub gets it.
                            vod.follow = subAndCount.status
                            vod.count = subAndCount.count
                            mRootView?.setSub(index, vod)
                        },

                        { e ->
                            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.getErrorCode()) })
        addSubscription(disposable)

    }

    /**
     * Fetches one entry by liveId and gives it to setVodEntity.
     */
    override fun getLiveDetail(liveId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable =liveModel.getDetail(liveId)
                .subscribe(
                        { vod ->
                            mRootView?.dismissLoading()
                            mRootView?.setVodEntity(vod)
                        },

                        { e ->
                            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.getErrorCode()) })
        addSubscription(disposable)

    }
}
