/*
 * The presenter asks for the home tabs or for tab info by a type string. The view receives a list
 * of TabInfoBean, or an error message with a code.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.TabInfoBean

interface ColumnContract {
    interface Presenter : IPresenter<View> {
        fun getHomeTab()
        fun getTabInfo(type: String)
    }

    interface View : IBaseView {
        fun setTabInfo(tabInfoBean: List<TabInfoBean>)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
