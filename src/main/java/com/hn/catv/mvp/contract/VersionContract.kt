/*
 * Pairs a version-check view with a presenter whose upgrade request can be answered with a Version
 * through setVersion or with an error message and code.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.Version

interface VersionContract {
    interface View : IBaseView {
        fun setVersion(version: Version)
        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun upgrade()
    }
}
