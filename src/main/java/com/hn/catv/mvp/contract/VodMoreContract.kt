/*
 * Pairs a view with a presenter that loads further VOD entries for one album id; the view receives
 * them as a plain list, or an error message and code.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.VodEntity

interface VodMoreContract {
    interface View : IBaseView {
        fun setMoreVod(list: List<VodEntity>)
        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getMoreVod(albumId: String)
    }
}
