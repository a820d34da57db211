/*
 * Drives two presenters, each with a hand-written view, against the BackendServer that AppTest
 * starts. Each view callback stores its value in a local, and idleUntil runs the main looper until
 * that value lands. showError fails the test at once.
 */
package com.hn.catv.api

import com.hn.catv.AppTest
import com.hn.catv.idleUntil
import com.hn.catv.mvp.contract.CollectContract
import com.hn.catv.mvp.contract.ColumnContract
import com.hn.catv.mvp.model.bean.TabInfoBean
import com.hn.catv.mvp.presenter.CollectPresenter
import com.hn.catv.mvp.presenter.ColumnTabPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** Presenters, as the app calls them, against the backend stand-in. */
class BackendStandInTest : AppTest() {

    @Test
    fun homeTabsAreTheServersHomeColumns() {
        var tabs: List<TabInfoBean>? = null
        val presenter = ColumnTabPresenter()
        presenter.attachView(object : ColumnContract.View {
            override fun setTabInfo(tabInfoBean: List<TabInfoBean>) { tabs = tabInfoBean }
            override fun showError(errorMsg: String, errorCode: Int) = fail(errorMsg)
        })
        presenter.getHomeTab()
        idleUntil { tabs != null }
        // The expected titles are the server's home columns, in the server's order.
        assertEquals(listOf("推荐", "资讯", "点播"), tabs!!.map { it.title })
    }

    @Test
    fun collectingShowsItCollected() {
        // Collecting needs a logged-in user, and the same phone is used later to read the server's
        // record.
        login("13900000009")
        var done = false
        var collected: Boolean? = null
        val collect = CollectPresenter()
        collect.attachView(object : CollectContract.View {
            override fun setResult() { done = true }
            override fun setStatus(status: Boolean) { collected = status }
            override fun showError(errorMsg: String, errorCode: Int) = fail(errorMsg)
        })
        // The collect must finish before the status query so the query sees it. The server's own
        // record then confirms the write reached it.
        collect.collect("101", "1", "1")
        idleUntil { done }
        collect.getCollectStatus("101", "1")
        idleUntil { collected != null }
        assertTrue(collected!!)
        assertEquals(listOf("101"), server.collected("13900000009", "1"))
    }
}
