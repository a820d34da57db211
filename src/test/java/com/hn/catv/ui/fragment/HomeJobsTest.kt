/*
 * Checks the home tab's column feeds and inline play inside MainActivity. feed builds MainActivity
 * once per test and keeps its controller and the home ViewPager in fields. Every later call only
 * switches page and waits for that page's list to fill, so all calls in a test share one activity.
 * The first test checks tab titles, the pinned top item, relative publish time, paging and
 * reloading after recreate. The second checks that tapping a row plays the shared VideoView, that
 * back leaves full screen, that history is kept, and that pause, resume and another tab release or
 * restore the player.
 */
package com.hn.catv.ui.fragment

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.hn.catv.AppTest
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.idleFor
import com.hn.catv.idleUntil
import com.hn.catv.settle
import com.hn.catv.items
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.playerUrl
import com.hn.catv.row
import com.hn.catv.ui.activity.MainActivity
import com.hn.catv.ui.fragment.home.NewsFragment
import com.hn.catv.utils.WatchHistoryUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.qykj.videoplayer.player.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** J4 home feed, J5 inline play. */
class HomeJobsTest : AppTest() {

    private lateinit var pager: ViewPager
    private lateinit var main: ActivityController<MainActivity>

    /** The home tab as MainActivity opens it; the list of column page. */
    private fun feed(page: Int): RecyclerView {
        // Only the first call builds the activity. Later calls reuse main and pager, so a second
        // feed call in the same test sees the same screen.
        if (!::pager.isInitialized) {
            main = Robolectric.buildActivity(MainActivity::class.java).setup()
            pager = main.get().supportFragmentManager.findFragmentByTag("home")!!.requireView().findViewById<ViewPager>(R.id.mViewPager)
            idleUntil { pager.adapter != null }
        }
        pager.currentItem = page
        val list = (pager.adapter as FragmentPagerAdapter).getItem(page).requireView().findViewById<RecyclerView>(R.id.vodRecycleView)
        // Waits for the page's first answer before the list is returned, so callers can read items
        // at once.
        idleUntil { list.items<VodEntity>().isNotEmpty() }
        return list
    }

    @Test
    fun columnsBecomeTabsEachFeedShowsTheServersItemsTopFirstAndLoadsMore() {
        val first = feed(0)
        val tabs = (pager.parent as ViewGroup).findViewById<SlidingTabLayout>(R.id.mTabLayout)
        assertEquals(listOf("推荐", "资讯", "点播"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text })
        // the top list may answer after the feed: pulled again, it stands first
        settle()
        first.rootView.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        // Idles 100 ms each round, so the refresh and both requests can finish before the first
        // item's top flag is checked.
        idleUntil { idleFor(100); first.items<VodEntity>().firstOrNull()?.top == true }
        val titles = first.items<VodEntity>().map { it.title }
        assertEquals("今日要闻：城市新线地铁开通", titles[0])
        // The order after the top item is not fixed, so the remaining titles compare as a set.
        assertEquals(setOf("春耕时节农田忙", "山河纪行", "综合频道", "篮球联赛直播", "社区才艺大赛"), titles.drop(1).toSet())
        // published 90 minutes ago (pubTime in seconds)
        assertEquals("1小时前", first.row(titles.indexOf("春耕时节农田忙")).findViewById<TextView>(R.id.tv_tag).text)

        val news = feed(1)
        // The first load holds exactly one page, Constants.mPageSize items.
        assertEquals(Constants.mPageSize, news.items<VodEntity>().size)
        // Binding the last row triggers load more. The column then reaches 65 items, and the
        // newsId set of size 65 shows that no item came twice.
        news.row(Constants.mPageSize - 1)
        idleUntil { news.items<VodEntity>().size == 65 }
        assertEquals(65, news.items<VodEntity>().map { it.newsId }.toSet().size)

        // the phone turned: the re-created feed loads its column again
        main.recreate()
        val home = main.get().supportFragmentManager.findFragmentByTag("home")!!
        idleUntil { home.view?.findViewById<ViewPager>(R.id.mViewPager)?.adapter != null }
        val again = home.childFragmentManager.fragments.single { it is NewsFragment && it.userVisibleHint }.requireView().findViewById<RecyclerView>(R.id.vodRecycleView)
        idleUntil { again.items<VodEntity>().isNotEmpty() }
        // The top item may not be back yet after recreate, so only the titles without the top flag
        // are compared.
        assertEquals(titles.drop(1).toSet(), again.items<VodEntity>().filter { it.top != true }.map { it.title }.toSet())
    }

    @Test
    fun playInARowStartsTheSharedPlayerOnItsUrlAndRecordsHistory() {
        val list = feed(0)
        // The first playable row, whose container receives the VideoView on click.
        val i = list.items<VodEntity>().indexOfFirst { it.contentType == 1 }
        val item = list.items<VodEntity>()[i]
        val container = list.row(i).findViewById<ViewGroup>(R.id.mPlayerContainer)
        container.performClick()
        val player = container.getChildAt(0)
        assertTrue(player is VideoView<*>)
        // The inline player plays the item's HD URL.
        assertEquals(item.urls!!.HD.url, player.playerUrl)
        // full screen, the back key leaves it and nothing else
        (player as VideoView<*>).startFullScreen()
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(player.isFullScreen)
        assertNull(ShadowToast.getLatestToast())
        // History is stored under the item's newsId as key, and the stored object must equal the
        // played item.
        assertEquals(item, WatchHistoryUtils.getObject(Constants.FILE_WATCH_HISTORY_NAME, app, "${item.newsId}"))
        // a detail screen pauses the feed, which releases the player; back, the row plays again
        main.pause()
        // as? gives null both when the container is empty and when its child is not a player, so
        // either case passes.
        assertEquals(null, container.getChildAt(0) as? VideoView<*>)
        main.resume()
        assertEquals(item.urls!!.HD.url, (container.getChildAt(0) as VideoView<*>).playerUrl)
        // behind another tab, the feed's row stays released
        main.get().findViewById<View>(R.id.nav2).performClick()
        // With nav2 shown, the home feed is hidden, so pausing and resuming must not put the
        // player back.
        main.pause().resume()
        assertEquals(null, container.getChildAt(0) as? VideoView<*>)
    }
}
