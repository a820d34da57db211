package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.VodEntity

interface SearchContract {

    interface View : IBaseView {
        fun closeSoftKeyboard()
        fun setHotWordData(hotWords: List<String>)
        fun setSearchResult(results: List<VodEntity>)
        fun showError(errorMsg: String, errorCode: Int)
        fun setEmptyView()
    }

    interface Presenter : IPresenter<View> {
        fun requestHotWordData()
        fun querySearchData(words: String, page: String, size: String)
    }
}
