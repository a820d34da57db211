/*
 * Drives a search screen by fetching hot words and search results from SearchModel and pushing
 * them to the attached view. Each request closes the soft keyboard and shows loading first. On
 * success or failure it dismisses loading, then passes either the data or an ExceptionHandle
 * message with its errorCode.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.SearchContract
import com.hn.catv.mvp.model.SearchModel
import com.hn.catv.net.exception.ExceptionHandle

class SearchPresenter : BasePresenter<SearchContract.View>(), SearchContract.Presenter {
    /**
     * Built on first use, so a presenter that never makes a request never creates a SearchModel.
     */
    private val searchModel by lazy { SearchModel() }

    override fun requestHotWordData() {
        checkViewAttached()
        mRootView?.run { closeSoftKeyboard(); showLoading() }
        addSubscription(searchModel.requestHotWordData().subscribe({
            mRootView?.run { dismissLoading(); setHotWordData(it) }
        }, {
            // Arguments are evaluated left to right, so errorCode is read only after
            // handleException(it) has run on this error.
            mRootView?.run { dismissLoading(); showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode) }
        }))
    }

    private var nextPageUrl: String? = null

    override fun querySearchData(words: String, page: String, size: String) {
        checkViewAttached()
        mRootView?.run {
            closeSoftKeyboard()
            showLoading()
        }
        addSubscription(searchModel.getSearchResult(words, page, size).subscribe({
            mRootView?.run {
                dismissLoading()
                // Only the list field of the result reaches the view.
                setSearchResult(it.list)
            }

        }, {
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        }))
    }
}
