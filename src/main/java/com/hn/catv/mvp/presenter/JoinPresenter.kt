/*
 * Drives the join-activity screen, where each method checks that the view is attached, shows
 * loading, subscribes to one JoinModel request and passes the disposable to addSubscription.
 * Successful results go to a matching view setter, while participate and upload only dismiss the
 * loading indicator. Every failure is converted by ExceptionHandle into a message shown with
 * ExceptionHandle.errorCode.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.JoinContract
import com.hn.catv.mvp.model.JoinModel
import com.hn.catv.mvp.model.bean.JoinVod
import com.hn.catv.net.exception.ExceptionHandle
import io.reactivex.disposables.Disposable

class JoinPresenter : BasePresenter<JoinContract.View>(), JoinContract.Presenter {

    /**
     * Created lazily on the first request and shared by all six request methods.
     */
    private val joinModel: JoinModel by lazy { JoinModel() }

    override fun participate(flag: String, activityId: String) {
        checkViewAttached()
        // mRootView is nullable, so every callback below reaches it with a safe call and does
        // nothing when it is null.
        mRootView?.showLoading()
        val disposable: Disposable = joinModel.participate(flag, activityId)
            .subscribe({ _ ->
                mRootView?.dismissLoading()
            }, { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    override fun getSign() {
        checkViewAttached()
        mRootView?.showLoading()
        // The request comes from uploadSign, and its result is passed unchanged to setSign.
        val disposable: Disposable = joinModel.uploadSign()
            .subscribe({ it ->
                mRootView?.apply {
                    dismissLoading()
                    setSign(it)
                }
            }, { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    override fun getVideoList(pageNum: String, activityId: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // pageNum and activityId are forwarded unchanged as strings, and the result is given to
        // setVideos.
        val disposable: Disposable = joinModel.getVideoList(pageNum, activityId)
            .subscribe({ it ->
                mRootView?.apply {
                    dismissLoading()
                    setVideos(it)
                }
            }, { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    override fun upload(fileId: String, activityId: String, cover: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = joinModel.upload(fileId, activityId, cover)
            .subscribe({ _ ->
                mRootView?.dismissLoading()
            }, { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    override fun getLikeStatus(joinVod: JoinVod, type: String, position: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        // Only the item's id is sent, converted with toString, so an id of 42 goes out as "42".
        // position is never sent and is only passed back with the result to setLikeData.
        val disposable: Disposable = joinModel.likeStatus(joinVod.id.toString(), type)
            .subscribe({ it ->
                mRootView?.apply {
                    dismissLoading()
                    setLikeData(position, it)
                }
            }, { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    override fun like(collectType: String, id: String, type: String, position: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        // The response body is ignored, and success alone triggers setLike with the position the
        // caller supplied.
        val disposable: Disposable = joinModel.like(collectType, id, type)
            .subscribe({ _ ->
                mRootView?.apply {
                    dismissLoading()
                    setLike(position)
                }
            }, { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
