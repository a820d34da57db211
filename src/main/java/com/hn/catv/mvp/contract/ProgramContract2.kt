/*
 * Declares the same members as ProgramContract, but as a separate type, so an implementation of
 * one does not satisfy the other.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.model.bean.ProgremList

interface ProgramContract2 {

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
