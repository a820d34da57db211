package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.HtmlContract
import com.hn.catv.mvp.model.InitModel
import io.reactivex.disposables.Disposable

class HtmlPresenter: BasePresenter<HtmlContract.View>(), HtmlContract.Presenter {

    /**
     * Kotlin lazy creates the model on the first request, not with the presenter.
     */
    private val launcherModel: InitModel by lazy { InitModel() }

    override fun getHtmlWithKey(key: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = launcherModel.getHtmlWithKey(key)
            .subscribe({ html ->
                mRootView?.apply {
                    dismissLoading()
                    setHtmlLink(html.link)
                }
            }, { _ ->  })
        addSubscription(disposable)
    }
}
