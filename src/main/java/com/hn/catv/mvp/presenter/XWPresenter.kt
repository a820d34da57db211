/*
 * Loads an XW list and resolves play addresses for the attached view through one lazily built
 * model. getUrl and getCastUrl make the same model call with the same arguments. They differ only
 * in which view callback receives playAddress, setPlayUrl or setCastUrl. Each request's disposable
 * goes to addSubscription.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.XWContract
import com.hn.catv.mvp.model.XWModel
import com.hn.catv.net.exception.ExceptionHandle

class XWPresenter : BasePresenter<XWContract.View>(), XWContract.Presenter {
    private val xwModel by lazy { XWModel() }

    override fun getXWList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = xwModel.xwList().subscribe({
            mRootView?.run {
                this.dismissLoading()
                this.setResult(it)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    /**
     * channelId, sTime and eTime may be null and are passed to the model unchanged, along with
     * type.
     */
    override fun getUrl(type: String, channelId: String?, sTime: String?, eTime: String?) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = xwModel.getUrl(type, channelId, sTime, eTime).subscribe({
            mRootView?.run {
                this.dismissLoading()
                this.setPlayUrl(it.playAddress)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    /**
     * Having no override, it is not declared in XWContract.Presenter and must be called through an
     * XWPresenter reference.
     */
    fun getCastUrl(type: String, channelId: String?, sTime: String?, eTime: String?){
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = xwModel.getUrl(type, channelId, sTime, eTime).subscribe({
            mRootView?.run {
                this.dismissLoading()
                this.setCastUrl(it.playAddress)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }
}
