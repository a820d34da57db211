/*
 * Pairs a view with a presenter that loads a list of title strings and renames one, identified by
 * its previous title.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter

interface ZSContract {
    interface View : IBaseView {

        fun setResult(titles: List<String>)

        /**
         * Takes no arguments, so it cannot pass back the updated titles.
         */
        fun editResult()

        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getZSList()
        fun editTitle(preTitle:String, title: String)
    }
}
