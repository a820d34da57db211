/*
 * Runs the same three flows as the program presenter, but against ProgramContract2's view and
 * ProgramModel2: a paged program list, a per-entry follow status lookup and a follow toggle. Each
 * call checks the view is attached, shows loading and subscribes. Success hides loading and
 * updates the view, while failure sends ExceptionHandle's message and errorCode to showError, and
 * the disposable is kept through addSubscription.
 */
package com.hn.catv.mvp.presenter

import com.google.gson.Gson
import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.ProgramContract2
import com.hn.catv.mvp.model.ProgramModel2
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.net.exception.ExceptionHandle

class ProgramPresenter2 : BasePresenter<ProgramContract2.View>(), ProgramContract2.Presenter {

    private val mModel: ProgramModel2 by lazy {
        ProgramModel2()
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
        // Serializes the whole entry with a new Gson instance and sends it with the fixed type
        // "3".
        val disposable = mModel.getSubscribeStatus("3", Gson().toJson(vod))
                .subscribe(
                        { subAndCount ->
                            mRootView?.apply {
                                dismissLoading()
                                // Mutates the passed entry in place with the fetched status before
                                // handing it and its index to setSub.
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
        // Example: an entry already followed (follow true) sends "0", an unfollowed one sends "1".
        val flag = if (follow) "0" else "1"
        val disposable = mModel.subscribe(flag, contentType, contentId)
                .subscribe(
                        { b ->
                            mRootView?.apply {
                                dismissLoading()
                                // Only the index, possibly null, reaches the view; the result b is
                                // unused.
                                subscribeSuccess(index)
                            }
                        },
                        {
                            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        })
        addSubscription(disposable)
    }
}
