/*
 * Requests week data from WeekModel and shows it in the attached view. Loading is shown first and
 * dismissed on success.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.WeekContract
import com.hn.catv.mvp.model.WeekModel
import com.hn.catv.net.exception.ExceptionHandle

class WeekPresenter : BasePresenter<WeekContract.View>(), WeekContract.Presenter {

    /**
     * The model is built on the first getWeek call and then reused.
     */
    private val mModel by lazy { WeekModel() }

    override fun getWeek() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.getWeek().subscribe({
            mRootView?.run {
                dismissLoading()
                setWeek(it)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }
}
