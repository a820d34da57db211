/*
 * Robolectric tests that drive the live tab, the teaser dialog, the live and VOD detail screens
 * and full-screen playback against the server that AppTest provides. Every data source a shadowed
 * MediaPlayer is given is recorded in played, so playback checks compare URLs in order. IM login
 * results come over EventBus into imLogins. Helpers lay lists out at a fixed size so their rows
 * exist, tap them, and build the activity a tap requested by hand from the intent Robolectric
 * recorded.
 */
package com.hn.catv.ui.activity

import android.app.Activity
import android.content.Intent
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.hn.catv.AppTest
import com.hn.catv.R
import com.hn.catv.event.IMLoginEvent
import com.hn.catv.idleFor
import com.hn.catv.idleUntil
import com.hn.catv.items
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.ui.im.ChatFragment
import com.hn.catv.ui.im.VideoInfoFragment
import com.hn.catv.utils.WatchHistoryUtils
import com.qykj.videoplayer.player.VideoViewManager
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

/** J15 live tab and teaser, J16 live detail with chat, J17 VOD detail, J18 full-screen play. */
class LiveJobsTest : AppTest() {

    /**
     * Every data source a shadowed MediaPlayer was given, in the order given. A test clears it to
     * count again from a known point.
     */
    private val played = mutableListOf<DataSource>()
    /**
     * The isLogin value of each IMLoginEvent posted during the test. It only fills while the test
     * is registered with EventBus, which happens in playAnyUrl.
     */
    private val imLogins = mutableListOf<Boolean>()

    /**
     * Without the register call in playAnyUrl, this handler never runs and imLogins stays empty.
     */
    @Subscribe
    fun onIMLogin(e: IMLoginEvent) = imLogins.add(e.isLogin)

    @Before
    fun playAnyUrl() {
        // Any URL is accepted: the provider records it and reports a 60 000 ms clip with no
        // preparation delay, so prepare succeeds whatever the server returns.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; MediaInfo(60_000, 0) }
        EventBus.getDefault().register(this)
    }

    /**
     * Builds the same DataSource form the provider receives, so equality with played works. For
     * example, media("live401") gives "<server url>media/live401.mp4".
     */
    private fun media(name: String) = DataSource.toDataSource("${server.url()}media/$name.mp4")

    /**
     * A RecyclerView creates child views only after measure and layout. The 20 000 px height
     * leaves room for every row of these short lists, so childCount covers all items.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(1080, 20_000)
        list.layout(0, 0, 1080, 20_000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A row with no tv_title yields the string "null", because a null text is converted with
     * toString.
     */
    private fun title(row: View) = row.findViewById<TextView>(R.id.tv_title)?.text.toString()

    /**
     * Opens Main, taps nav4 and polls until the "live" fragment's list holds more than one item.
     * list() is looked up again on each poll because the fragment and its view appear only after
     * the tap is handled.
     */
    private fun liveTab(): Pair<MainActivity, List<View>> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav4).performClick()
        fun list() = main.supportFragmentManager.findFragmentByTag("live")?.view?.findViewById<RecyclerView>(R.id.vodRecycleView)
        idleUntil { (list()?.adapter?.itemCount ?: 0) > 1 }
        return main to rows(list()!!)
    }

    /**
     * Opens the live detail the tap started and runs its shared-element enter transition (the scene
     * transition LiveFragment starts it with), as the system does on entry and Robolectric doesn't.
     */
    private fun detail(main: Activity) = detail(shadowOf(main).nextStartedActivity)

    /**
     * Builds the detail screen from the given intent. beginDelayedTransition followed by
     * dispatchOnPreDraw starts the enter transition, and idleFor(100) lets it run before the test
     * inspects the screen.
     */
    private fun detail(intent: Intent): LiveDetailActivity {
        val detail = Robolectric.buildActivity(LiveDetailActivity::class.java, intent).setup().get()
        val decor = detail.window.decorView as ViewGroup
        TransitionManager.beginDelayedTransition(decor, detail.window.sharedElementEnterTransition)
        decor.viewTreeObserver.dispatchOnPreDraw()
        idleFor(100)
        return detail
    }

    /**
     * Fragments of type T in the activity's own manager. The list is empty when there are none, so
     * tests can poll isNotEmpty.
     */
    private inline fun <reified T> AppCompatActivity.shown() = supportFragmentManager.fragments.filterIsInstance<T>()

    @Test
    fun liveTabPlaysALiveAndTheTeaserReservesAnUpcomingOne() {
        login()
        val (main, rows) = liveTab()
        assertEquals(listOf("篮球联赛直播", "新春音乐会"), rows.take(2).map(::title))
        // Tapping the first row's player container starts the list's player on that row.
        rows[0].findViewById<View>(R.id.mPlayerContainer).performClick()
        idleFor(500)
        assertEquals(listOf(media("live401")), played)
        // a collected live plays on its own player, the list's stays where it is
        val listPlayer = VideoViewManager.instance().get("seamless")
        val row = listPlayer.parent
        // The intent is built directly with collect set to true, instead of coming from a tap.
        detail(Intent(app, LiveDetailActivity::class.java).putExtra("collect", true).putExtra("url", "${server.url()}media/live402.mp4"))
        idleFor(500)
        // The parent is unchanged, which shows the detail screen did not take over the list's
        // player.
        assertEquals(row, listPlayer.parent)
        assertEquals(listOf(media("live401"), media("live402")), played)
        played.clear()

        main.findViewById<View>(R.id.menu_live).performClick()
        // Uses !! and requireView, so the lookup throws at once if the dialog or its view is
        // missing.
        fun teaser() = main.supportFragmentManager.findFragmentByTag("teaserDialog")!!.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { teaser().adapter!!.itemCount > 0 }
        assertEquals(listOf("科普讲座：星空", "家常菜直播课"), rows(teaser()).map(::title))
        rows(teaser())[0].performClick()
        val sub = Robolectric.buildActivity(SubscribeDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val number = sub.findViewById<TextView>(R.id.number)
        val button = sub.findViewById<TextView>(R.id.btn_submit)
        // The count and the button text are joined and compared in a single assertion.
        assertEquals("5 人已预约 预约", "${number.text} ${button.text}")
        button.performClick()
        idleUntil { number.text.startsWith("6") }
        // The server now lists the id as subscribed for this phone under type "4". The second tap
        // below removes it again.
        assertEquals(listOf("403"), server.subscribed("13800000001", "4"))
        assertEquals("已预约", button.text)
        button.performClick()
        idleUntil { number.text.startsWith("5") }
        assertEquals(emptyList<String>(), server.subscribed("13800000001", "4"))
    }

    @Test
    fun aLoggedOutTapInTheTeaserOpensTheLogin() {
        // No login() here, so the teaser tap runs as a logged-out user.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.menu_live).performClick()
        fun teaser() = main.supportFragmentManager.findFragmentByTag("teaserDialog")?.view?.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { (teaser()?.adapter?.itemCount ?: 0) > 0 }
        rows(teaser()!!)[0].performClick()
        // The teaser dialog is dismissed first. The test then expects the login dialog to be
        // showing.
        idleUntil { main.supportFragmentManager.findFragmentByTag("teaserDialog") == null }
        assertTrue((main.supportFragmentManager.findFragmentByTag("loginDialog") as DialogFragment?)?.dialog?.isShowing == true)
    }

    @Test
    fun aTurnedPhoneListsTheLivesAgain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.nav4).performClick()
        fun list() = main.get().supportFragmentManager.findFragmentByTag("live")?.view?.findViewById<RecyclerView>(R.id.vodRecycleView)
        idleUntil { (list()?.adapter?.itemCount ?: 0) > 1 }
        // recreate destroys and rebuilds the activity, so list() must find the new fragment's
        // view, which loads its data again.
        main.recreate()
        idleUntil { (list()?.adapter?.itemCount ?: 0) > 1 }
        assertEquals(listOf("篮球联赛直播", "新春音乐会"), rows(list()!!).take(2).map(::title))
    }

    @Test
    fun liveDetailPlaysTheUrlAndChatsInTheGroupUntilLeft() {
        login()
        val (main, rows) = liveTab()
        // Tapping the row itself, not its player container, opens the detail screen.
        rows[0].performClick()
        val detail = detail(main)
        idleUntil { detail.shown<ChatFragment>().isNotEmpty() }
        assertEquals(listOf(media("live401")), played)
        assertEquals("u1", TIMManager.getInstance().loginUser)
        val chat = detail.shown<ChatFragment>().single().view as ChatLayout
        chat.input.setText("加油")
        chat.sendButton.performClick()
        // The message is drawn as "sender: text".
        idleUntil { chat.messageList.childCount == 1 }
        assertEquals("u1: 加油", (chat.messageList.getChildAt(0) as TextView).text)

        detail.onBackPressed()
        // the group is quit, then IM logged out
        idleUntil { TIMManager.getInstance().loginUser == null }
        assertTrue(detail.isFinishing)
    }

    @Test
    fun chatOffOrAFailedImLoginLeavesTheChatClosed() {
        login()
        val (main, rows) = liveTab()
        rows[1].performClick() // chat off; its URL comes from the server
        // The start intent is recorded only after the URL arrives from the server, so the test
        // waits for it before building the detail.
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        var detail = detail(main)
        assertEquals(listOf(media("ch301")), played)
        assertEquals(1, detail.shown<VideoInfoFragment>().size)
        assertEquals("综合频道同步直播。", detail.findViewById<TextView>(R.id.albumDes).text.toString())

        // With a stored identifier that differs from the one the server signs for, the IM login
        // fails and posts a false event.
        preference.put("identifier", "u2") // not the user the server signs for
        rows[0].performClick()
        detail = detail(main)
        idleUntil { imLogins.isNotEmpty() }
        // Extra time so that a ChatFragment added late would still be caught by the check below.
        idleFor(100)
        assertEquals(listOf(false), imLogins)
        assertEquals(emptyList<ChatFragment>(), detail.shown<ChatFragment>())
    }

    @Test
    fun vodDetailShowsTheAlbumItsEpisodesAndPlaysTheFirst() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun feed() = main.window.decorView.findViewById<RecyclerView>(R.id.vodRecycleView)
        idleUntil { (feed()?.adapter?.itemCount ?: 0) > 1 }
        // The row is chosen by title, and its mPrepareView is tapped rather than the row.
        rows(feed()).first { title(it) == "山河纪行" }.findViewById<View>(R.id.mPrepareView).performClick()
        val vod = Robolectric.buildActivity(VodDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val episodes = vod.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { episodes.adapter!!.itemCount > 0 }
        assertEquals("山河纪行 跟随镜头走过山川河流的纪录片。",
            "${vod.findViewById<TextView>(R.id.albumTitle).text} ${vod.findViewById<TextView>(R.id.albumDes).text}")
        assertEquals((1..3).map { "山河纪行 第${it}集" }, rows(episodes).map(::title))
        idleFor(500)
        // With no tap, the first episode starts playing on its own.
        assertEquals(listOf(media("album201-1-hd")), played)
        // chatTab is view_info and infoTab is view_comment, as the text assertion that follows
        // shows.
        val (chatTab, infoTab) = listOf(R.id.view_info, R.id.view_comment).map { vod.findViewById<TextView>(it) }
        assertEquals("说话 简介", "${chatTab.text} ${infoTab.text}")

        // episode 2, then the chat tab (logged out: no chat) and back: episode 2 stays, nothing replays
        rows(episodes)[1].performClick()
        chatTab.performClick()
        idleFor(100)
        chatTab.performClick()
        idleFor(500)
        // Only episode 2 is added, so switching tabs did not replay anything.
        assertEquals(listOf("album201-1-hd", "album201-2-hd").map(::media), played)
        // The check flags follow the selected episode: only index 1 is true.
        assertEquals(listOf(false, true, false), vod.findViewById<RecyclerView>(R.id.mRecyclerView).items<VodEntity>().map { it.check })
    }

    @Test
    fun fullScreenPlaysTheUrlOfAHistoryEntry() {
        // Fetched through the app's own service; blockingFirst waits for the first response.
        val live = RetrofitManager.service.getDetail(402).blockingFirst()
        // Stored under its newsId in the history file, so it is the first row WatchHistoryActivity
        // shows.
        WatchHistoryUtils.putObject("vod_history_file", app, live, "${live.newsId}")
        val history = Robolectric.buildActivity(WatchHistoryActivity::class.java).setup().get()
        rows(history.findViewById(R.id.mRecyclerView))[0].performClick()
        Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(history).nextStartedActivity).setup()
        idleFor(500)
        assertEquals(listOf(media("live402")), played)
    }

}
