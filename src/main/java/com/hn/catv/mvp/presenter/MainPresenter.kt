/*
 * Loads navigation data for a key through a lazily built InitModel and hands it to the view's
 * setInit. On failure it reports the mapped error and code through showError.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.MainContract
import com.hn.catv.mvp.model.InitModel
import com.hn.catv.net.exception.ExceptionHandle

class MainPresenter : BasePresenter<MainContract.View>(), MainContract.Presenter {
    private val initModel: InitModel by lazy { InitModel() }
    override fun getNavWithKey(key: String) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = initModel.getNavWithKey(key)
                .subscribe(
                        {
                            mRootView?.dismissLoading()

                            mRootView?.setInit(it)
                        }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.getErrorCode())
                }
                )
        // Handed to the base presenter through addSubscription instead of being kept here.
        addSubscription(disposable)
    }
}
