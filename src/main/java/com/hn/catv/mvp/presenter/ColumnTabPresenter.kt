/*
 * Loads tab data from ColumnTabModel, either for a given type or for the home page. Both results
 * go to the same setTabInfo, so the view cannot tell which call produced them.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.ColumnContract
import com.hn.catv.mvp.model.ColumnTabModel
import com.hn.catv.net.exception.ExceptionHandle

class ColumnTabPresenter : BasePresenter<ColumnContract.View>(), ColumnContract.Presenter {

    private val columnTabModel by lazy { ColumnTabModel() }

    /**
     * mRootView is nullable, so even after checkViewAttached passes, the safe calls skip the
     * update if the view is gone when the result arrives.
     */
    override fun getTabInfo(type: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(columnTabModel.getTabInfo(type)
            .subscribe({
                mRootView?.setTabInfo(it)
            }) { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
    }

    override fun getHomeTab() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            columnTabModel.getHomeTab()
                .subscribe({
                    mRootView?.setTabInfo(it)
                }) { e ->
                    mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                })
    }
}
