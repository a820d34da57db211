/*
 * The presenter pages an activity's videos, likes items, fetches a sign, joins activities, and
 * uploads a file together with a cover. The view receives the videos, the sign, like updates keyed
 * by list position, or showError.
 */
package com.hn.catv.mvp.contract

import com.hn.catv.base.IBaseView
import com.hn.catv.base.IPresenter
import com.hn.catv.mvp.model.bean.JoinVod
import com.hn.catv.mvp.model.bean.LikeAndCount
import com.hn.catv.net.conver.BaseList

interface JoinContract {
    interface Presenter : IPresenter<View> {
        /**
         * Paging uses a pageNum passed as a string, and there is no page size parameter.
         */
        fun getVideoList(pageNum:String,activityId: String)
        fun like( collectType:String, id:String, type:String,position: Int)
        fun getSign()
        fun participate(flag: String, activityId: String)
        fun upload(fileId : String, activityId: String, cover: String)
        fun getLikeStatus(joinVod: JoinVod, type:String,position:Int)
    }

    interface View : IBaseView {
        fun setVideos(list: BaseList<JoinVod>)
        fun showError(errorMsg: String, errorCode: Int)
        fun setSign(sign: String)
        fun setLike(position: Int)
        fun setLikeData(position: Int, data : LikeAndCount)
    }
}
