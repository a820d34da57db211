/*
 * Attach and detach contract for presenters; V is contravariant, so a presenter for a general view
 * type also serves a more specific one.
 */
package com.hn.catv.base

interface IPresenter<in V : IBaseView> {

    fun attachView(mRootView: V)

    fun detachView()
}
