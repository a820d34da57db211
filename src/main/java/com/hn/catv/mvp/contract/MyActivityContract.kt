/*
 * The presenter loads activities and checks the follow state for an activity id. The view gets
 * VodEntity items, a follow flag with a nullable position, or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.VodEntity

interface MyActivityContract {
    interface Presenter : IPresenter<View> {
        fun getActivityList()
        fun getActivityFollow(position: Int?,activityId: String)

    }

    interface View : IBaseView {
        fun setInit(initInfo: List<VodEntity>)
        fun setIsFollow(isFollow: Boolean,position: Int?)
        fun showError(errorMsg: String, errorCode: Int)
    }
}
