/*
 * Covers the TV tab in MainActivity, its programme guide and the exclusive-channel screens against
 * the test server, logged in where the account matters. tvPage opens the tab through nav2, checks
 * its three page titles and returns one page's fragment. list, player, row and items read the
 * lists and the player child of a row. exclusive creates a channel directly through
 * RetrofitManager.service before any screen opens, name drives the title dialog, and pick waits
 * for a renderer in a ScreenDialog and taps it. Further tests check refused names, a re-tap while
 * loading fails, recreate, and the status icon ProgramAdapter chooses by the clock.
 */
package com.hn.catv.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.hn.catv.AppTest
import com.hn.catv.R
import com.hn.catv.dialog.ScreenDialog
import com.hn.catv.idleFor
import com.hn.catv.idleUntil
import com.hn.catv.items
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.playerUrl
import com.hn.catv.row
import com.hn.catv.ui.activity.ExclusiveActivity
import com.hn.catv.ui.activity.ExclusiveDetailActivity
import com.hn.catv.ui.activity.MainActivity
import com.hn.catv.ui.adapter.ProgramAdapter
import com.hn.catv.ui.fragment.tv.NavFragment
import com.hn.catv.ui.fragment.tv.TvFragment
import com.hn.catv.ui.fragment.tv.ZSFragment
import com.hn.screen.entity.DeviceInfo
import com.qykj.videoplayer.player.VideoView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.fourthline.cling.standin.MediaRendererStandIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * J6 TV channels, J7 programme guide, J8 专属 space, J9 build an exclusive channel, J10 its detail;
 * the rules: a programme's state by the clock, the refusal of an empty or taken channel name.
 */
class TvJobsTest : AppTest() {

    /**
     * The phone number the server queries below are keyed by: subscribed and exclusiveTitles.
     */
    private val phone = "13800000001"

    /** Page i of the TV tab, as MainActivity's second nav item opens it. */
    private fun tvPage(i: Int): Fragment {
        // Every call builds a new MainActivity, so two calls in one test give two separate
        // screens.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav2).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("tv")?.view?.findViewById<ViewPager>(R.id.mViewPager)?.adapter != null }
        val pager = main.supportFragmentManager.findFragmentByTag("tv")!!.requireView().findViewById<ViewPager>(R.id.mViewPager)
        assertEquals(listOf("专属", "综合", "地方"), (0..2).map { pager.adapter!!.getPageTitle(it) })
        pager.currentItem = i
        return (pager.adapter as FragmentPagerAdapter).getItem(i)
    }

    /**
     * The default id is the channel and feed list; the guide and exclusive screens pass their own
     * ids.
     */
    private fun Fragment.list(id: Int = R.id.vodRecycleView) = requireView().findViewById<RecyclerView>(id)

    /**
     * The first child of a row's player container. It is a VideoView only while that row plays.
     */
    private val View.player get() = findViewById<ViewGroup>(R.id.mPlayerContainer).getChildAt(0)

    @Test
    fun theTvTabListsTheChannelsAndPlayAsksTheServerForTheUrl() {
        val page = tvPage(1)
        val channels = page.list()
        idleUntil { channels.items<VodEntity>().isNotEmpty() }
        assertEquals(listOf("综合频道", "新闻频道"), channels.items<VodEntity>().map { it.title })
        var row = channels.row(0)
        row.findViewById<View>(R.id.mPlayerContainer).performClick()
        // Play first asks the server for the URL, so right after the click the container has no
        // player yet.
        assertFalse(row.player is VideoView<*>)
        idleUntil { row.player is VideoView<*> }
        assertEquals(server.url() + "media/ch301.mp4", row.player.playerUrl)
        // another page releases the row; back, play starts it again on the same URL
        val pager = page.requireParentFragment().requireView().findViewById<ViewPager>(R.id.mViewPager)
        // Showing page 2 hides page 1, which must release its row's player within 100 ms.
        pager.currentItem = 2
        idleFor(100)
        assertFalse(row.player is VideoView<*>)
        pager.currentItem = 1
        // The row is looked up again after page 1 returns, so the click goes to the view currently
        // bound at position 0.
        row = channels.row(0)
        row.findViewById<View>(R.id.mPlayerContainer).performClick()
        idleUntil { row.player is VideoView<*> }
        assertEquals(server.url() + "media/ch301.mp4", row.player.playerUrl)

        // one cast tap: one picker, the shown page's; the TV gets the playing row's URL alone
        val tv = MediaRendererStandIn("tv-j6", "餐厅电视").apply { announce() }
        row.findViewById<View>(R.id.cast_screen).performClick()
        idleFor(100)
        val main = channels.context as FragmentActivity
        // Walks every fragment manager down the tree collecting ScreenDialog instances, so a
        // second picker opened anywhere would make the count 2.
        fun pickers(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it).filterIsInstance<ScreenDialog>() + pickers(it.childFragmentManager) }
        assertEquals(1, pickers(main.supportFragmentManager).size)
        pick(pickers(main.supportFragmentManager)[0], tv)
        // uris holds every URL the TV received, so a single entry shows that the cast sent only
        // the playing row.
        assertEquals(listOf(server.url() + "media/ch301.mp4"), tv.uris)
        tv.withdraw()
    }

    /** Picks the TV in the device picker, and waits until it plays. */
    private fun pick(picker: Fragment, tv: MediaRendererStandIn) {
        val list = picker.requireView().findViewById<RecyclerView>(R.id.rvConfigList)
        fun at() = list.items<DeviceInfo>().indexOfFirst { it.device === tv.device }
        // Idles 500 ms per round until the TV's DeviceInfo appears. at() stays -1 until then, and
        // the row is read only afterwards.
        idleUntil { idleFor(500); at() != -1 } // the picker shows what it found after 3 s
        list.row(at()).performClick()
        idleUntil { tv.isPlaying }
    }

    @Test
    fun theGuideListsADaySubscribesAnUpcomingProgrammeAndPlaysAPastOneBack() {
        login()
        val tv = tvPage(1)
        val row = tv.list().row(0)
        row.findViewById<View>(R.id.mPlayerContainer).performClick()
        idleUntil { row.player is VideoView<*> }
        row.findViewById<View>(R.id.tv_program).performClick()
        idleUntil { tv.childFragmentManager.findFragmentByTag("teaserDialog")?.view != null }
        val guide = tv.childFragmentManager.findFragmentByTag("teaserDialog")!!
        val days = guide.list(R.id.program_week_rv)
        fun programmes() = guide.childFragmentManager.fragments.single().list(R.id.mRecyclerView)
        val date = SimpleDateFormat("yyyyMMdd")
        // True when the list's first programme starts on today's date plus day days. For example,
        // day 1 needs a startTime beginning with tomorrow's yyyyMMdd string.
        fun shows(day: Int) = programmes().items<ProgramEntity>().firstOrNull()?.startTime?.startsWith(date.format(System.currentTimeMillis() + day * 86_400_000L)) == true
        idleUntil { guide.childFragmentManager.fragments.singleOrNull()?.view != null && shows(0) }
        // The guide shows seven day tabs and twelve programmes for today.
        assertEquals(7, days.items<Any>().size)
        assertEquals(12, programmes().items<ProgramEntity>().size)
        assertEquals("夜间剧场", programmes().items<ProgramEntity>()[0].title)

        days.row(1).performClick()
        idleUntil { shows(1) }
        programmes().row(1).findViewById<View>(R.id.iv_status).performClick()
        // Tapping an upcoming programme's status subscribes to it. Both the server's list for this
        // phone under "3" and the row's follow flag must change.
        idleUntil { server.subscribed(phone, "3").isNotEmpty() && programmes().items<ProgramEntity>()[1].follow }
        assertEquals(listOf(programmes().items<ProgramEntity>()[1].scheduleId), server.subscribed(phone, "3"))
        assertEquals(R.mipmap.iv_vod_follow, shadowOf(programmes().row(1).findViewById<ImageView>(R.id.iv_status).drawable).createdFromResId)

        days.row(0).performClick()
        idleUntil { shows(0) }
        val past = programmes().items<ProgramEntity>()[0]
        programmes().row(0).findViewById<View>(R.id.iv_status).performClick()
        // Tapping a past programme plays it back on the channel row, so the player URL comes to
        // contain its startTime.
        idleUntil { row.player?.playerUrl?.contains(past.startTime) == true }
        // The guide closes once playback has started.
        assertNull(tv.childFragmentManager.findFragmentByTag("teaserDialog"))
        // the 专属 page's recommended list, also on hand, plays nothing
        val recommended = tv.requireParentFragment().childFragmentManager.fragments.single { it is NavFragment }.childFragmentManager.fragments[0]
        // Only the channel row plays; the recommended list on the 专属 page must not have started a
        // player of its own.
        assertFalse(recommended.list().row(0).player is VideoView<*>)
        // Playback of a past programme uses the channel file with its start and end times joined
        // by dashes.
        assertEquals(server.url() + "media/ch301-${past.startTime}-${past.endTime}.mp4", row.player.playerUrl)
    }

    @Test
    fun theExclusiveSpaceListsTheTitlesAndRenamesOne() {
        login()
        exclusive("晚间")
        val nav = tvPage(0)
        val recommended = nav.childFragmentManager.fragments[0].list()
        // Waits for the recommended list's three items before the exclusive space is opened.
        idleUntil { recommended.items<VodEntity>().size == 3 }
        nav.requireView().findViewById<View>(R.id.iv_exclusive).performClick()
        val zs = nav.childFragmentManager.fragments.single { it is ZSFragment }
        val titles = zs.list(R.id.mRecyclerView)
        idleUntil { titles.items<String>() == listOf("晚间") }

        // Tapping a title's name opens the rename dialog in the ZSFragment's child manager, so
        // that manager is passed to name.
        name(zs.childFragmentManager, titles.row(0).findViewById(R.id.tv_name), "早间")
        idleUntil { titles.items<String>() == listOf("早间") }
        assertEquals("早间", titles.row(0).findViewById<TextView>(R.id.tv_name).text)
        // The rename reaches the server as well as the row.
        assertEquals(listOf("早间"), server.exclusiveTitles(phone))
        titles.row(0).performClick()
        // Tapping the title starts a screen with the title as its extra.
        assertEquals("早间", shadowOf(app).nextStartedActivity.getStringExtra("title"))
        // a pull while the server can't be reached ends, marked failed
        val pull = zs.requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        // Points the API at a closed local port, so the pull below can only fail.
        System.setProperty("catv.api", "http://127.0.0.1:1")
        val toasts = ShadowToast.shownToastCount()
        idleFor(1000) // a while after the last answer
        pull.autoRefresh()
        idleUntil { idleFor(100); ShadowToast.shownToastCount() > toasts }
        // After the failure toast, the refresh header must return to None rather than stay
        // refreshing.
        idleUntil { idleFor(100); pull.state == RefreshState.None }
    }

    @Test
    fun aReTapBeforeTheTabsLoadFailsNothing() {
        val failures = mutableListOf<SubscriberExceptionEvent>()
        // Collects SubscriberExceptionEvent, which EventBus posts when a subscriber throws. Any
        // entry fails the test.
        val listener = object { @Subscribe fun on(e: SubscriberExceptionEvent) { failures += e } }
        EventBus.getDefault().register(listener)
        // With the API unreachable the tabs never load, so the second tap lands while the tab has
        // no pages.
        System.setProperty("catv.api", "http://127.0.0.1:1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav2).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("tv")?.view != null }
        main.findViewById<View>(R.id.nav2).performClick() // a re-tap scrolls the tab to its top
        idleFor(100)
        assertEquals(emptyList<SubscriberExceptionEvent>(), failures)
    }

    @Test
    fun aTurnedPhoneShowsTheTvTabsAndChannelsAgain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.nav2).performClick()
        fun tv() = main.get().supportFragmentManager.findFragmentByTag("tv")
        fun pager() = tv()?.view?.findViewById<ViewPager>(R.id.mViewPager)
        idleUntil { pager()?.adapter != null }
        pager()!!.currentItem = 1
        // recreate builds a new activity and new fragments. tv and pager look them up by tag each
        // time, so they always read the current ones.
        main.recreate() // the phone turned
        idleUntil { pager()?.adapter != null }
        assertEquals(listOf("专属", "综合", "地方"), (0..2).map { pager()!!.adapter!!.getPageTitle(it) })
        pager()!!.currentItem = 1
        // After recreate, the shown channel page is picked out by userVisibleHint among the tv
        // fragment's children.
        val channels = tv()!!.childFragmentManager.fragments.single { it is TvFragment && it.userVisibleHint }.list()
        idleUntil { channels.items<VodEntity>().isNotEmpty() }
        assertEquals(listOf("综合频道", "新闻频道"), channels.items<VodEntity>().map { it.title })
    }

    /** Types name into the CreateTitleDialog that opener opens, and confirms it. */
    private fun name(fm: FragmentManager, opener: View, name: String) {
        opener.performClick()
        idleUntil { fm.findFragmentByTag("createTitleDialog")?.view != null }
        val dialog = fm.findFragmentByTag("createTitleDialog")!!.requireView()
        dialog.findViewById<EditText>(R.id.ed_title).setText(name)
        dialog.findViewById<View>(R.id.create).performClick()
        // Returns only once the dialog is gone, so a refused name must also close it; the refusal
        // test waits on the toast afterwards.
        idleUntil { fm.findFragmentByTag("createTitleDialog") == null }
    }

    /** Today's first programmes of channel C301, kept by the server as the exclusive channel title. */
    private fun exclusive(title: String, count: Int = 2): List<ProgramEntity> {
        val day = SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())
        // Fetches page 1 of up to 60 programmes of C301 for today and keeps the first count of
        // them. blockingFirst waits here until the answer arrives.
        val picks = RetrofitManager.service.getProgramList("C301", day, "1", "60").blockingFirst().data.take(count)
        // Sends the picks as JSON under title. The returned list lets tests compare titles,
        // schedule ids and times.
        RetrofitManager.service.createExclusive(title, Gson().toJson(picks)).blockingFirst()
        return picks
    }

    @Test
    fun twoPickedProgrammesNamedMakeAChannelTheServerLists() {
        login()
        // a day tapped while the channels are still on their way is only marked
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val screen = Robolectric.buildActivity(ExclusiveActivity::class.java).setup()
        val week = screen.get().findViewById<RecyclerView>(R.id.weekRecycle).adapter as BaseQuickAdapter<*, *>
        // Runs only the requests queued so far. The channels' request is queued later and stays
        // held.
        io.triggerActions() // the days' request; the channels' one waits
        idleUntil { week.itemCount > 0 }
        // Tapping day 0 before the channels arrive must not add a programme fragment.
        week.onItemClickListener.onItemClick(week, null, 0)
        assertNull(screen.get().supportFragmentManager.findFragmentById(R.id.program_container))
        // Restores the io handler before the screen is torn down, so the next screen uses real io.
        RxJavaPlugins.setIoSchedulerHandler(null)
        screen.pause().stop().destroy()

        val build = Robolectric.buildActivity(ExclusiveActivity::class.java).setup().get()
        fun programmes() = build.supportFragmentManager.findFragmentById(R.id.program_container)!!.list(R.id.mRecyclerView)
        // The build screen shows the first channel's twelve programmes once it has loaded.
        idleUntil { build.supportFragmentManager.findFragmentById(R.id.program_container)?.view != null && programmes().items<ProgramEntity>().size == 12 }
        val first = programmes().items<ProgramEntity>()[0]
        programmes().row(0).findViewById<View>(R.id.iv_status).performClick()
        build.findViewById<RecyclerView>(R.id.navRecycleView).row(1).performClick()
        // Row 1 of the channel list switches to C302, which the first item's channelId confirms.
        idleUntil { programmes().items<ProgramEntity>().firstOrNull()?.channelId == "C302" }
        val second = programmes().items<ProgramEntity>()[1]
        programmes().row(1).findViewById<View>(R.id.iv_status).performClick()
        // The submit count follows the picks: one from each channel gives 2.
        assertEquals("确定(2)", build.findViewById<TextView>(R.id.submit_count).text)
        build.findViewById<View>(R.id.see_before).performClick()
        idleUntil { build.supportFragmentManager.findFragmentByTag("exclusive")?.view != null }
        val preview = build.supportFragmentManager.findFragmentByTag("exclusive")!!.list(R.id.rv_share_banner)
        // The preview lists the picks in the order they were tapped, across both channels.
        assertEquals(listOf(first.title, second.title), preview.items<ProgramEntity>().map { it.title })
        (build.supportFragmentManager.findFragmentByTag("exclusive") as DialogFragment).dismiss()

        name(build.supportFragmentManager, build.findViewById(R.id.submit_count), "周末")
        // A name that is accepted submits the picks and finishes the screen.
        idleUntil { build.isFinishing }
        assertEquals(listOf("周末"), server.exclusiveTitles(phone))
        // The server keeps both schedule ids in pick order under the new title.
        assertEquals(listOf(first.scheduleId, second.scheduleId),
            RetrofitManager.service.exclusiveDetail("周末").blockingFirst().map { it.scheduleId })
    }

    @Test
    fun theDetailListsItsProgrammesAndPlaysOne() {
        login()
        val picks = exclusive("晚间")
        val detail = Robolectric.buildActivity(ExclusiveDetailActivity::class.java, Intent().putExtra("title", "晚间")).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { list.items<ProgramEntity>().isNotEmpty() }
        assertEquals(picks.map { it.title }, list.items<ProgramEntity>().map { it.title })
        list.row(1).performClick()
        val player = detail.findViewById<View>(R.id.video_view)
        // Waits for the player to get its URL from the server after the tap.
        idleUntil { player.playerUrl != null }
        // Row 1 plays the recorded span of picks[1].
        assertEquals(server.url() + "media/ch301-${picks[1].startTime}-${picks[1].endTime}.mp4", player.playerUrl)

        // the device button, shown beside the title, picks a TV that then plays the channel
        val tv = MediaRendererStandIn("tv-j10", "书房电视").apply { announce() }
        val device = detail.findViewById<View>(R.id.device)
        assertTrue(device.isShown)
        device.performClick()
        idleFor(100)
        val picker = detail.supportFragmentManager.findFragmentByTag("screenDialog")!!
        // the TV its own search finds is listed at once, before the 3 s wait
        assertTrue(picker.requireView().findViewById<RecyclerView>(R.id.rvConfigList).items<DeviceInfo>().any { it.device === tv.device })
        pick(picker, tv)
        // The TV gets the live channel URL, not the span of the picked programme.
        assertEquals(server.url() + "media/ch301.mp4", tv.uri)
        tv.withdraw()
    }

    @Test
    fun anEmptyOrTakenChannelNameIsRefused() {
        login()
        exclusive("晚间", 1)
        exclusive("早间", 1)
        val build = Robolectric.buildActivity(ExclusiveActivity::class.java).setup().get()
        // An empty name and a name the server already holds are each refused by toast, so build
        // stays open.
        for ((name, refusal) in listOf("" to "请先添加频道名称", "晚间" to "频道名称已存在")) {
            name(build.supportFragmentManager, build.findViewById(R.id.submit_count), name)
            idleUntil { ShadowToast.getTextOfLatestToast() == refusal }
        }
        assertFalse(build.isFinishing)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // ZSFragment is hosted alone in a bare FragmentActivity and lists the two titles made
        // above.
        val zs = ZSFragment.getInstance(10)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, zs).commitNow()
        val titles = zs.list(R.id.mRecyclerView)
        idleUntil { titles.items<String>().size == 2 }
        // Renaming to an empty name or to the other existing title is refused, and the duplicate
        // case uses a different text from the build screen's.
        for ((name, refusal) in listOf("" to "请先添加频道名称", "早间" to "添加频道名称已存在")) {
            name(zs.childFragmentManager, titles.row(0).findViewById(R.id.tv_name), name)
            idleUntil { ShadowToast.getTextOfLatestToast() == refusal }
        }
        // Both titles stay unchanged on the server.
        assertEquals(listOf("晚间", "早间"), server.exclusiveTitles(phone))
    }

    @Test
    fun aProgrammeShowsPastNowOrUpcomingByTheClock() {
        val stamp = SimpleDateFormat("yyyyMMddHHmmss")
        val now = System.currentTimeMillis()
        // zipWithNext on -2, -1, 1, 2 gives the hour spans -2..-1, -1..1 and 1..2: one past, one
        // running now and one upcoming.
        val programmes = listOf(-2, -1, 1, 2).zipWithNext { from, to ->
            Gson().fromJson("""{"title":"$from","startTime":"${stamp.format(now + from * 3_600_000)}","endTime":"${stamp.format(now + to * 3_600_000)}"}""", ProgramEntity::class.java)
        }
        // A bare RecyclerView set as an Activity's content, so ProgramAdapter binds rows without
        // any app screen.
        val list = RecyclerView(Robolectric.buildActivity(Activity::class.java).setup().get())
        (list.context as Activity).setContentView(list)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = ProgramAdapter(programmes)
        val shown = (0..2).map { list.row(it) }
        // A past programme shows ic_vod_back, the current one ic_vod_playing and an upcoming one
        // ic_vod_subscrib.
        assertEquals(listOf(R.mipmap.ic_vod_back, R.mipmap.ic_vod_playing, R.mipmap.ic_vod_subscrib),
            shown.map { shadowOf(it.findViewById<ImageView>(R.id.iv_status).drawable).createdFromResId })
        // Only the programme running now shows iv_current.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), shown.map { it.findViewById<View>(R.id.iv_current).visibility })
    }
}
