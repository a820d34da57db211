/*
 * Pairs a profile view with a presenter that loads MemberInfo and edits the profile.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.MemberInfo
import java.io.File

interface UserContract {
    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)
        fun setInfo(member: MemberInfo)
        fun showSuccess()
    }

    interface Presenter : IPresenter<View> {
        /**
         * Both arguments are nullable, so a caller can change only the nickname or only the image.
         */
        fun editInfo(nickName:String?, headImg: File?)
        fun getInfo()
    }
}
