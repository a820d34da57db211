/*
 * Drives the program view: requestList loads a page of programs, getSubscribeStatus refreshes one
 * entry's follow state, and subscribe toggles a follow. Each call checks the view, shows loading
 * and subscribes to a ProgramModel call. On success it hides loading before updating the view; on
 * failure it passes ExceptionHandle's text and errorCode to showError. Every disposable goes to
 * addSubscription.
 */
package com.hn.catv.mvp.presenter

import com.google.gson.Gson
import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.ProgramContract
import com.hn.catv.mvp.model.ProgramModel
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.net.exception.ExceptionHandle

class ProgramPresenter : BasePresenter<ProgramContract.View>(), ProgramContract.Presenter {
    private val mModel: ProgramModel by lazy {
        ProgramModel()
    }

    override fun requestList(channelId: String, time: String, pageNum: String, pageSize: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.requestList(channelId, time, pageNum, pageSize)
                .subscribe(
                        { list ->
                            mRootView?.apply {
                                dismissLoading()
                                setList(list)
                            }
                        },
                        {
                            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        })
        addSubscription(disposable)
    }

    fun getSubscribeStatus(index: Int, vod: ProgramEntity) {
        checkViewAttached()
        mRootView?.showLoading()
        // The entry is sent as Gson JSON alongside the fixed type "3".
        val disposable = mModel.getSubscribeStatus("3", Gson().toJson(vod))
                .subscribe(
                        { subAndCount ->
                            mRootView?.apply {
                                dismissLoading()
                                // Writes the returned status into the caller's own entry object,
                                // so setSub gets the same instance back with follow updated.
                                vod.follow = subAndCount.status
                                setSub(index, vod)
                            }
                        },
                        {
                            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        })
        addSubscription(disposable)
    }

    fun subscribe(follow: Boolean, contentType: String, contentId: String, index: Int?) {
        checkViewAttached()
        mRootView?.showLoading()
        // The flag inverts the current state: follow true sends "0", false sends "1".
        val flag = if (follow) "0" else "1"
        val disposable = mModel.subscribe(flag, contentType, contentId)
                .subscribe(
                        { b ->
                            mRootView?.apply {
                                dismissLoading()
                                // The reply value is not read; index is passed back unchanged and
                                // may be null.
                                subscribeSuccess(index)
                            }
                        },
                        {
                            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        })
        addSubscription(disposable)
    }
}
