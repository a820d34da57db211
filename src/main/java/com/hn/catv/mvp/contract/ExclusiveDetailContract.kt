package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.ProgramEntity

interface ExclusiveDetailContract {
    interface Presenter : IPresenter<View> {
        fun getExclusiveList(title:String)
        /**
         * sTime and eTime are strings; no format or order between them is enforced.
         */
        fun getUrl(type: String, channelId: String, sTime: String?, eTime: String?)
    }

    interface View : IBaseView {
        /**
         * The URL arrives as a string with no format guaranteed by this contract.
         */
        fun setPlayUrl(url: String)
        fun setResult(programs: List<ProgramEntity>)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
