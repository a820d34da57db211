/*
 * Connects the activity screens to ActivityModel. Each request method shows loading and subscribes
 * to one model call. On success it dismisses loading and pushes the result to the view; on failure
 * it sends the mapped error and ExceptionHandle.errorCode to showError. List loads strip
 * activities that have already ended. Follow, subscribe-status and subscribe results all go
 * through setIsFollow, and every Disposable goes to addSubscription.
 */
package com.hn.catv.mvp.presenter

import android.util.Log
import com.hn.catv.Constants
import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.ActivityContract
import com.hn.catv.mvp.model.ActivityModel
import com.hn.catv.mvp.model.bean.ActivityBean
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.net.exception.ExceptionHandle
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ActivityPresenter : BasePresenter<ActivityContract.View>(), ActivityContract.Presenter {

    /**
     * Created on first use, so the model is only built once a request is made.
     */
    private val activityModel : ActivityModel by lazy {  ActivityModel()  }

    /**
     * Loads the first page with the page number fixed at "1" and the size from
     * Constants.mPageSize. loadMoreData repeats this flow with caller-given paging and passes true
     * instead of false to setActivityList.
     */
    override fun getActivityList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = activityModel.getActivityList("1", Constants.mPageSize.toString())
            .subscribe(Consumer {
                mRootView?.apply {
                    dismissLoading()

                    // endTime is in seconds; drop activities that have already ended
                    val deletes: MutableList<ActivityBean> = it.list.filter { it.endTime * 1000 < System.currentTimeMillis()}.toMutableList()
                    for (item in deletes) {
                        it.list.remove(item)
                        Log.e("==>>", item.activityId.toString())
                    }

                    setActivityList(it, false)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    override fun loadMoreData(pageNum: String, pageSize: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = activityModel.getActivityList(pageNum, pageSize)
            .subscribe(Consumer {
                mRootView?.apply {
                    dismissLoading()

                    // This is the same end-time check as the first page, so ended activities are
                    // removed from later pages too.
                    val deletes: MutableList<ActivityBean> = it.list.filter {
                        Log.e("==", (it.endTime * 1000 < System.currentTimeMillis()).toString())
                        it.endTime * 1000 < System.currentTimeMillis()
                    }.toMutableList()
                    for (item in deletes) {
                        it.list.remove(item)
                    }

                    setActivityList(it, true)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * Fetches one activity by id and hands the result to setActivityInfo without any filtering.
     */
    override fun getActivityDetail(activityId: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = activityModel.getActivityInfo(activityId)
            .subscribe(Consumer {
                mRootView?.apply {
                    dismissLoading()
                    setActivityInfo(it)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * position goes back unchanged to setIsFollow so the view can match the answer to a row. It is
     * null when this is reached through the override that takes no position.
     */
    fun getActivityFollow(position: Int?,contentType: String, activityId: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = activityModel.getActivityFollow(activityId)
            .subscribe(Consumer {
                mRootView?.apply {
                    dismissLoading()
                    setIsFollow(it, position)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * Shares the setIsFollow callback with getActivityFollow, but this one passes contentType on
     * to the model call.
     */
    fun getActivitySubscribe(position: Int?, contentType: String, activityId: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = activityModel.getActivitySubscribe(contentType, activityId)
            .subscribe(Consumer {
                mRootView?.apply {
                    dismissLoading()
                    setIsFollow(it, position)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    override fun getActivityFollow(contentType: String, activityId: String) {
        getActivityFollow(null,contentType, activityId)
    }

    override fun subscribe(flag: String, contentType: String, activityId: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = activityModel.subscribeActivity(flag, contentType, activityId)
            .subscribe(Consumer {
                mRootView?.apply {
                    dismissLoading()
                    // The result is wrapped in SubAndCount with a count of 0 to fit the
                    // setIsFollow signature used by the other follow calls, and no row position is
                    // given.
                    setIsFollow(SubAndCount(it, 0), null)
                }
            }, Consumer {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
