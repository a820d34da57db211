/*
 * Loads an activity list and one activity's follow status through a lazily built MyActivityModel.
 * Both requests show loading and subscribe, and on success they hide loading and pass data to the
 * view. Failures go through ExceptionHandle to showError.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.MyActivityContract
import com.hn.catv.mvp.model.MyActivityModel
import com.hn.catv.net.exception.ExceptionHandle

class MyActivityPresenter : BasePresenter<MyActivityContract.View>(), MyActivityContract.Presenter {
    private val myActivityModel: MyActivityModel by lazy { MyActivityModel() }
    override fun getActivityList() {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = myActivityModel.getList()
                .subscribe(
                        {
                            mRootView?.dismissLoading()

                            mRootView?.setInit(it)
                        }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.getErrorCode())
                }
                )
        addSubscription(disposable)
    }

    /**
     * position may be null, is not sent to the model, and is only passed back to setIsFollow along
     * with the returned status.
     */
    override fun getActivityFollow(position: Int?, activityId: String) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = myActivityModel.getActivityFollow(activityId)
                .subscribe(
                        {
                            mRootView?.dismissLoading()

                            // Only the status field of the response reaches the view.
                            mRootView?.setIsFollow(it.status, position)
                        }, {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.getErrorCode())
                }
                )
        addSubscription(disposable)
    }
}
