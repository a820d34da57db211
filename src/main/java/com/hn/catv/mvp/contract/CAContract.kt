/*
 * Pairs one presenter call, untieCa, with a view that gets either untieSuccess or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter

interface CAContract {
    interface Presenter : IPresenter<View> {
        fun untieCa()
    }

    interface View : IBaseView {
        fun untieSuccess()
        fun showError(errorMsg: String, errorCode: Int)
    }
}
