/*
 * Fetches the launch data for a key through InitModel.getAdWithKey and passes the result to the
 * view's setInit. A loading indicator is shown while the request runs, and failures are reported
 * through ExceptionHandle.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.LauncherContract
import com.hn.catv.mvp.model.InitModel
import com.hn.catv.net.exception.ExceptionHandle
import io.reactivex.disposables.Disposable

class LauncherPresenter: BasePresenter<LauncherContract.View>(), LauncherContract.Presenter {

    private val launcherModel: InitModel by lazy { InitModel() }

    override fun getInitWithKey(key: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // Uses getAdWithKey on the same InitModel class that HtmlPresenter calls for
        // getHtmlWithKey, and the result is passed whole to setInit.
        val disposable: Disposable = launcherModel.getAdWithKey(key)
            .subscribe({ list ->
                mRootView?.apply {
                    dismissLoading()
                    setInit(list)
                }
            }, { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
