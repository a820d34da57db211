/*
 * The presenter requests a paged program list for a channel and a time. The view gets a
 * ProgremList, a subscription update by index, a success with a nullable index, or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.model.bean.ProgremList

interface ProgramContract {

    interface Presenter : IPresenter<View> {
        fun requestList(channelId: String, time: String, pageNum: String, pageSize: String)
    }

    interface View : IBaseView {
        fun setList(programList: ProgremList)
        fun setSub(index: Int, program: ProgramEntity)
        fun subscribeSuccess(index: Int?)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
