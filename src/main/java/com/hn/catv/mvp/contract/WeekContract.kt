/*
 * Pairs a view with a presenter that fetches a list of WeekEntity items with no arguments; the
 * view can receive results through setWeek or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.WeekEntity

interface WeekContract {
    interface View : IBaseView {
        fun setWeek(list: List<WeekEntity>)
        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getWeek()
    }
}
