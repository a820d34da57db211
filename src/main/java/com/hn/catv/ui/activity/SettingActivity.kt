/*
 * Settings screen: shows the font-size entry and, when logged in, a logout entry. Logout asks
 * LoginPresenter to end the session with the stored refresh token. It then clears the login flag,
 * posts LoginEvent(false, null) and hides itself at once, without waiting for the server's answer.
 * The presenter is attached in initData and detached in onDestroy; of its callbacks, only
 * showError does anything here.
 */
package com.hn.catv.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.event.LoginEvent
import com.hn.catv.mvp.contract.LoginContract
import com.hn.catv.mvp.model.bean.UserBean
import com.hn.catv.mvp.presenter.LoginPresenter
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

/**
 * 设置: the font size (FontStyleActivity) and logout.
 */
class SettingActivity : BaseActivity(), LoginContract.View {

    /**
     * Lazy, but first used in initData, so it exists before initView runs.
     */
    private val mPresenter by lazy { LoginPresenter() }

    override fun layoutId(): Int = R.layout.activity_setting

    override fun initData() {
        mPresenter.attachView(this)
        StatusBarUtil.darkText(this)
    }

    override fun initView() {
        toolbar.setNavigationOnClickListener { finish() }
        tv_font_size.setOnClickListener { FontStyleActivity.runActivity(this) }
        // Read once, when the view is set up; a login that happens while this screen is open
        // doesn't make the entry appear.
        tv_logout.visibility = if (preference.getBoolean(Constants.KEY_LOGIN)) View.VISIBLE else View.GONE
        tv_logout.setOnClickListener {
            mPresenter.logout(preference.getString("refreshToken").toString())
            // Local state changes right after the request starts, so the user is logged out on the
            // device even if the server call fails; a failure only shows a toast.
            preference.put(Constants.KEY_LOGIN, false)
            // Posted on the default bus, so it reaches the onGetLogin of every registered screen,
            // including this one's inherited empty method.
            EventBus.getDefault().post(LoginEvent(false, null))
            tv_logout.visibility = View.GONE
        }
    }

    override fun start() {
    }

    /**
     * Empty, because this screen only logs out.
     */
    override fun loginSuccess(user: UserBean) {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the attachView call in initData.
        mPresenter.detachView()
    }

    companion object {
        fun runActivity(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
