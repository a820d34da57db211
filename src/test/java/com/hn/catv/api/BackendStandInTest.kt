package com.hn.catv.api

import com.hn.catv.idleUntil
import com.hn.catv.mvp.contract.CollectContract
import com.hn.catv.mvp.contract.ColumnContract
import com.hn.catv.mvp.contract.LoginContract
import com.hn.catv.mvp.contract.SmsContract
import com.hn.catv.mvp.model.bean.MemberInfo
import com.hn.catv.mvp.model.bean.SMS
import com.hn.catv.mvp.model.bean.TabInfoBean
import com.hn.catv.mvp.model.bean.UserBean
import com.hn.catv.mvp.presenter.CollectPresenter
import com.hn.catv.mvp.presenter.ColumnTabPresenter
import com.hn.catv.mvp.presenter.LoginPresenter
import com.hn.catv.mvp.presenter.SmsPresenter
import com.hn.catv.utils.Preference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.BackendServer

/** Presenters, as the app calls them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendStandInTest {

    private val server = BackendServer().start()

    @Before
    fun pointTheAppAtTheServer() {
        System.setProperty("catv.api", server.url())
    }

    @After
    fun stop() {
        System.clearProperty("catv.api")
        server.shutdown()
    }

    @Test
    fun homeTabsAreTheServersHomeColumns() {
        var tabs: List<TabInfoBean>? = null
        val presenter = ColumnTabPresenter()
        presenter.attachView(object : ColumnContract.View {
            override fun setTabInfo(tabInfoBean: List<TabInfoBean>) { tabs = tabInfoBean }
            override fun showError(errorMsg: String, errorCode: Int) = fail(errorMsg)
            override fun showLoading() {}
            override fun dismissLoading() {}
        })
        presenter.getHomeTab()
        idleUntil { tabs != null }
        assertEquals(listOf("推荐", "资讯", "点播"), tabs!!.map { it.title })
    }

    @Test
    fun collectingAfterSmsLoginShowsItCollected() {
        val phone = "13900000009"
        val preference = Preference.getInstance(RuntimeEnvironment.getApplication(), "HNTV")
        var sent = false
        val sms = SmsPresenter()
        sms.attachView(object : SmsContract.View {
            override fun showSuccess() { sent = true }
            override fun showError(errorMsg: String, errorCode: Int) = fail(errorMsg)
            override fun showLoading() {}
            override fun dismissLoading() {}
        })
        sms.sendSms(phone, SMS.LOGIN.VALUE)
        idleUntil { sent }

        var member: MemberInfo? = null
        val login = LoginPresenter()
        login.attachView(object : LoginContract.View {
            override fun loginSuccess(user: UserBean) {
                // as LoginPhoneDialog keeps it: RetrofitManager sends this token
                preference.putObject(user.auth)
                member = user.member
            }
            override fun showError(errorMsg: String, errorCode: Int) = fail(errorMsg)
            override fun showLoading() {}
            override fun dismissLoading() {}
        })
        login.login(phone, server.smsCode(phone)!!, SMS.LOGIN.VALUE, null)
        idleUntil { member != null }

        var done = false
        var collected: Boolean? = null
        val collect = CollectPresenter()
        collect.attachView(object : CollectContract.View {
            override fun setResult() { done = true }
            override fun setStatus(status: Boolean) { collected = status }
            override fun showError(errorMsg: String, errorCode: Int) = fail(errorMsg)
            override fun showLoading() {}
            override fun dismissLoading() {}
        })
        collect.collect("101", "1", "1")
        idleUntil { done }
        collect.getCollectStatus("101", "1")
        idleUntil { collected != null }
        assertTrue(collected!!)
        assertEquals(listOf("101"), server.collected(phone, "1"))
    }
}
