/*
 * Sends the CA untie request through CAModel and tells the view about success or the mapped error.
 * The Disposable goes to addSubscription.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.CAContract
import com.hn.catv.mvp.model.CAModel
import com.hn.catv.net.exception.ExceptionHandle
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class CAPresenter : BasePresenter<CAContract.View>(), CAContract.Presenter {

    private val caModel : CAModel by lazy {  CAModel()  }


    /**
     * No data from the response is read; a successful emission alone triggers untieSuccess.
     */
    override fun untieCa() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = caModel.untieCa()
            .subscribe(Consumer {
                mRootView?.apply {
                    dismissLoading()
                    untieSuccess()
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

}
