/*
 * Turns each emitted value into onDownloadSuccess and an error into onDownloadError, ignores
 * completion, and leaves subscription handling to subclasses.
 */
package com.hn.catv.update

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseDownloadObserver<T> : Observer<T> {

    abstract override fun onSubscribe(d: Disposable)

    override fun onNext(t: T) {
        onDownloadSuccess(t)
    }

    override fun onError(e: Throwable) {
        onDownloadError(e)
    }

    override fun onComplete() {
    }

    protected abstract fun onDownloadSuccess(t: T)

    protected abstract  fun onDownloadError(e: Throwable?)
}
