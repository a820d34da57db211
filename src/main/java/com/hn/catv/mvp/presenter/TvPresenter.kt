/*
 * Fetches play addresses, top data, ranked lists and follow status through TvModel and hands each
 * result to the view. getPlayUrl, getUrl and getCastUrl make the same tvModel.getUrl request. They
 * differ only in how playAddress is delivered: setPlayUrl with an isGoDetail flag, setPlayUrl
 * alone, or setCastUrl. Each method checks the view, shows loading and subscribes through
 * addSubscription. On success it dismisses loading and passes the data; on error it passes
 * ExceptionHandle's message and code.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.TvContract
import com.hn.catv.mvp.model.TvModel
import com.hn.catv.net.exception.ExceptionHandle

class TvPresenter : BasePresenter<TvContract.View>(), TvContract.Presenter {

    private val tvModel by lazy {
        TvModel()
    }


    /**
     * Passes null for both time bounds. isGoDetail is never sent to the model and only travels
     * back to the view with the address.
     */
    fun getPlayUrl(type: String, channelId: String, isGoDetail: Boolean) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(tvModel.getUrl(type, channelId, null,null).subscribe({
            mRootView?.run {
                dismissLoading()
                setPlayUrl(it.playAddress, isGoDetail)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    override fun getUrl(type: String, channelId: String, sTime: String?, eTime: String?) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(tvModel.getUrl(type, channelId,sTime,eTime).subscribe({
            mRootView?.run {
                dismissLoading()
                setPlayUrl(it.playAddress)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    /**
     * This is the same request as getUrl, but the address goes to setCastUrl instead of
     * setPlayUrl.
     */
    fun getCastUrl(type: String, channelId: String, sTime:String?,eTime: String?) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(tvModel.getUrl(type, channelId,sTime,eTime).subscribe({
            mRootView?.run {
                dismissLoading()
                setCastUrl(it.playAddress)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }


    override fun getTop(type: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(tvModel.getTop(type).subscribe({
            mRootView?.run {
                dismissLoading()
                setTop(it)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }


    /**
     * 获取专辑数据
     */
    override fun requestRankList(
        apiUrl: String,
        columnId: String,
        type: Int?,
        liveStatus: String,
        pageNum: String,
        pageSize: String,
    ) {
        // All six arguments go to tvModel.requestRankList unchanged, and type may be null.
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(
            tvModel.requestRankList(apiUrl, columnId, type, liveStatus, pageNum, pageSize)
                .subscribe({
                    mRootView?.run {
                        dismissLoading()
                        // pageNum is compared as a string, so the flag is false only for exactly
                        // "1". For example, "2" gives true, and so does "01".
                        setList(it, pageNum != "1")
                    }
                }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                })
        )
    }

    /**
     * position is not sent to the model. It is handed back alongside it.status to setIsFollow, and
     * it may be null.
     */
    fun getActivityFollow(position: Int?,activityId: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(tvModel.getActivityFollow(activityId).subscribe({
            mRootView?.run {
                dismissLoading()
                setIsFollow(it.status,position)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }


}
