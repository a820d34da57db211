/*
 * Shows the launch screen, fetches start-up ads through LauncherPresenter and, after a short
 * delay, opens GuideActivity with them and closes itself. Data flows from the presenter into
 * setInit, which fills mInitInfo; the delayed task posted in start reads mInitInfo. MIntentService
 * starts in initData and MTokenService in start.
 */
package com.hn.catv.ui.activity

import android.content.Intent
import android.os.Build
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.mvp.contract.LauncherContract
import com.hn.catv.mvp.model.bean.Ad
import com.hn.catv.mvp.presenter.LauncherPresenter
import com.hn.catv.service.MIntentService
import com.hn.catv.service.MTokenService

/**
 *  类的介绍：LauncherActivity
 */
class LauncherActivity : BaseActivity(), LauncherContract.View {

    private val mPresenter by lazy { LauncherPresenter() }
    /**
     * Filled only by setInit. The delayed task in start passes this same list object, holding
     * whatever setInit stored by then, or empty if no result has arrived.
     */
    private var mInitInfo: MutableList<Ad> = arrayListOf()
    override fun layoutId(): Int {
        return R.layout.activity_launcher
    }

    override fun initData() {
        val intent = Intent(this, MIntentService::class.java)// 启动服务
        startService(intent)
        mPresenter.attachView(this)
        // The result comes back through setInit.
        mPresenter.getInitWithKey("app_init_start")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // Reports the system insets with a top inset of 0, keeping the left, right and bottom
            // values. Together with the transparent status bar, content can draw under the status
            // bar.
            decorView.setOnApplyWindowInsetsListener { v, insets ->
                // 修改stable frame的顶部，关键地方
                val defaultInsets = v.onApplyWindowInsets(insets)
                defaultInsets.replaceSystemWindowInsets(
                    defaultInsets.systemWindowInsetLeft,
                    0,
                    defaultInsets.systemWindowInsetRight,
                    defaultInsets.systemWindowInsetBottom
                )
            }
            // Makes the listener apply now rather than on the next inset change.
            ViewCompat.requestApplyInsets(decorView)
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
    }

    override fun initView() {

    }

    override fun start() {
        // The 800 ms wait is the only time the presenter result has to arrive before the guide
        // opens. If no iv_ad view is found, nothing is posted, this screen stays open and only the
        // token service starts.
        findViewById<AppCompatImageView>(R.id.iv_ad)?.postDelayed({
            GuideActivity.runActivity(this, mInitInfo)
            finish()
        }, 800)
        val intent = Intent(this, MTokenService::class.java)// 启动 token 服务
        startService(intent)
    }

    override fun setInit(initInfo: List<Ad>) {
        // Clearing first means a repeat call replaces the ads instead of appending to them.
        mInitInfo.clear()
        mInitInfo.addAll(initInfo)
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun error(code: Int) {
        super.error(code)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initData.
        mPresenter.detachView()
    }
}
