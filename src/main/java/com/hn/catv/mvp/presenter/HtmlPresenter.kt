/*
 * Asks InitModel for the HTML entry stored under a key and hands its link to the attached view. A
 * loading indicator is shown for the length of the request, and any failure is converted by
 * ExceptionHandle for the view's error display.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.HtmlContract
import com.hn.catv.mvp.model.InitModel
import com.hn.catv.net.exception.ExceptionHandle
import io.reactivex.disposables.Disposable

class HtmlPresenter: BasePresenter<HtmlContract.View>(), HtmlContract.Presenter {

    /**
     * Created on first use, so the model exists only once a request is made.
     */
    private val initModel: InitModel by lazy { InitModel() }

    override fun getHtmlWithKey(key: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // Only the link field of the result reaches the view; on error the loading indicator is
        // dismissed before the translated message and ExceptionHandle.errorCode are shown.
        val disposable: Disposable = initModel.getHtmlWithKey(key)
            .subscribe({ html ->
                mRootView?.apply {
                    dismissLoading()
                    setHtmlLink(html.link)
                }
            }, {
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }
}
