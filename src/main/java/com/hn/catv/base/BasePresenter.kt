/*
 * Base presenter: attachView stores the view, requests hand their Disposables to addSubscription,
 * and detachView drops the view and clears every request still registered.
 */
package com.hn.catv.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the attached view and the requests made for it; detachView drops the view and cancels
 * the requests still running.
 */
open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    /**
     * detachView calls clear, not dispose, so the container stays usable and the presenter can be
     * attached again and add new requests.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        compositeDisposable.clear()
    }

    /**
     * Throws when called between detachView and the next attachView.
     */
    fun checkViewAttached() {
        if (mRootView == null) throw MvpViewNotAttachedException()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    private class MvpViewNotAttachedException :
        RuntimeException("Please call IPresenter.attachView(IBaseView) before requesting data to the IPresenter")
}
