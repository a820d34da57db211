/*
 * Drives the collect list screen. One method fetches a page of collected items for a contentType
 * and hands it to setSubList. The other sends a subscribe request for one item and reports only
 * success through subscribeSuccess. Both show loading first and send errors through
 * ExceptionHandle to showError.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.CollectListContract
import com.hn.catv.mvp.model.CollectListModel
import com.hn.catv.net.exception.ExceptionHandle
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class CollectListPresenter : BasePresenter<CollectListContract.View>(), CollectListContract.Presenter {
    private val mModel: CollectListModel by lazy { CollectListModel() }

    /**
     * Paging values are passed through as strings unchanged, and the response goes to the view as
     * it arrives.
     */
    override fun getCollectList(pageNum: String, pageSize: String, contentType: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = mModel.getCollectList(pageNum, pageSize, contentType).subscribe(Consumer {
            mRootView?.apply {
                dismissLoading()
                setSubList(it)
            }
        }, Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    /**
     * The response value is ignored; only a successful emission reaches subscribeSuccess.
     */
    override fun submit(itemId: String, contentType: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // The third argument is always "0" here.
        val disposable: Disposable = mModel.subscribe(itemId, contentType, "0")
            .subscribe(Consumer {
                mRootView?.apply {
                    dismissLoading()
                    subscribeSuccess()
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
