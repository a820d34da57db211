/*
 * End-to-end tests of the activities pages, run on real activities under Robolectric against
 * AppTest's backend. They reach the list through MainActivity's nav3 tab and page through it by
 * scrolling. They open the detail and join screens from the intents the list starts, then check
 * both the screens and the server's records. Helpers read a row's label text, scroll until another
 * page arrives, and build the detail and join screens with the extras the list sends.
 */
package com.hn.catv.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hn.catv.AppTest
import com.hn.catv.R
import com.hn.catv.event.JoinEvent
import com.hn.catv.event.Token
import com.hn.catv.idleFor
import com.hn.catv.idleUntil
import com.hn.catv.items
import com.hn.catv.settle
import com.hn.catv.mvp.model.bean.ActivityBean
import com.hn.catv.net.RetrofitManager
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J11 activities tab, J12 activity detail, J13 joining with a video upload, J14 my activities. */
class ActivityJobsTest : AppTest() {

    /**
     * The row must be laid out: findViewHolderForAdapterPosition returns null for an off-screen
     * position, and the !! then throws.
     */
    private fun RecyclerView.label(position: Int, id: Int = R.id.tv_category) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /** Scrolls the list to its end as a user does, till its rows number more than before. */
    private fun RecyclerView.scrollToEnd(data: List<*>) {
        val before = data.size
        smoothScrollToPosition(adapter!!.itemCount - 1)
        // Polls in 16 ms looper steps until the adapter data grows, and fails through idleUntil if
        // no page arrives within 10 s.
        idleUntil { idleFor(16); data.size > before }
    }

    @Test
    fun activityTabListsRunningAndUpcomingWithLabelsAndLoadsPages2And3() {
        login()
        // Joining 501 and reserving 502 beforehand gives the list rows whose status labels differ.
        RetrofitManager.service.participate("1", "501").blockingFirst()
        RetrofitManager.service.subscribe("1", "5", "502").blockingFirst()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav3).performClick()
        val fm = main.supportFragmentManager
        // The fragment's view exists only after the tab's transaction has run on the looper.
        idleUntil { fm.findFragmentByTag("activity")?.view != null }
        val list = fm.findFragmentByTag("activity")!!.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        @Suppress("UNCHECKED_CAST")
        val data = (list.adapter as BaseQuickAdapter<ActivityBean, *>).data
        idleUntil { data.isNotEmpty() }
        list.scrollToEnd(data)
        // Two scrolls load page 2 (60 rows) and then page 3 (58 rows) after the 2 rows of page 1.
        list.scrollToEnd(data)
        // the ended 503 is dropped; page 2 then page 3 follow page 1
        assertEquals(listOf(501, 502) + (50401..50460) + (50501..50558), data.map { it.activityId.toInt() })
        // The last row comes from page 3 and is not joined, so it offers 参加活动.
        assertEquals("参加活动", list.label(data.size - 1))
        settle() // the rows' status answers
        list.scrollToPosition(0)
        idleFor(100)
        // Once the status answers arrive, row 0 (501) shows joined and row 1 (502) shows reserved.
        assertEquals(listOf("已参加", "已预约"), listOf(list.label(0), list.label(1)))
        // joining one of page 2 marks its row, though page 3 came after
        EventBus.getDefault().post(JoinEvent(true, "50401"))
        // The event marks the item at once, before any looper run.
        assertTrue(data.single { it.activityId == 50401 }.join)
        idleFor(100)
        // Row 1 is 502, so the detail intent carries its id and the reservation status.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(ActivityDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("502" to "预约活动", detail.getStringExtra("activity_id") to detail.getStringExtra("status"))
        // its share's 复制链接 copies the activity's link
        val shown = Robolectric.buildActivity(ActivityDetailActivity::class.java, detail).setup().get()
        shown.findViewById<View>(R.id.iv_activity_share).performClick()
        idleFor(100)
        val targets = shown.supportFragmentManager.findFragmentByTag("shareDialog")!!.requireView().findViewById<RecyclerView>(R.id.rv_channel_share)
        // Position 4 of the share targets is the copy-link entry.
        targets.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // data[1] is 502, the activity whose detail was opened.
        assertEquals(data[1].shareLink, clip.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun aFailedLoadOrPageIsRetriedAndThePagesGoOn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Port 1 on loopback refuses connections, so every request of the first load fails.
        System.setProperty("catv.api", "http://127.0.0.1:1") // the network is down
        main.findViewById<View>(R.id.nav3).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("activity")?.view != null }
        val status = main.supportFragmentManager.findFragmentByTag("activity")!!.requireView() as ViewGroup
        val list = status.findViewById<RecyclerView>(R.id.mRecyclerView)
        val data = list.items<ActivityBean>()
        /** The shown "…点击重试" view, tapped once the network is back. */
        fun retry() {
            idleUntil { idleFor(16); (0 until status.childCount).any { (status.getChildAt(it) as? TextView)?.isShown == true } }
            // The address is restored only after the retry view appears, so the tap makes the
            // first request that succeeds.
            System.setProperty("catv.api", server.url())
            (0 until status.childCount).map { status.getChildAt(it) }.single { it is TextView && it.isShown }.performClick()
            idleUntil { data.isNotEmpty() && list.isShown }
        }
        retry()
        System.setProperty("catv.api", "http://127.0.0.1:1")
        // The next page is requested while offline, so it fails and a retry view shows again.
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        retry()
        list.scrollToPosition(0)
        idleFor(100)
        list.scrollToEnd(data)
        // Whatever has loaded must be a prefix of the full id order, with no page repeated or
        // skipped.
        assertEquals((listOf(501, 502) + (50401..50460) + (50501..50558)).take(data.size), data.map { it.activityId })
    }

    /** The detail screen as the list opens it. */
    private fun detail(id: String, status: String) = Robolectric.buildActivity(ActivityDetailActivity::class.java,
        Intent().putExtra("activity_id", id).putExtra("status", status)).setup().get()

    @Test
    fun detailShowsTheActivitySubscribesAndOpensJoin() {
        login()
        var detail = detail("502", "预约活动")
        val button = detail.findViewById<TextView>(R.id.btn_submit)
        // The screen counts as loaded once the header shows the server's title for 502.
        idleUntil { detail.findViewById<TextView>(R.id.tv_header_title).text == "春季摄影展" }
        assertEquals("下周开幕，欢迎预约。", detail.findViewById<TextView>(R.id.tv_content).text.toString().trim())
        assertTrue(detail.findViewById<TextView>(R.id.activity_title).text.startsWith("活动时间:"))
        button.performClick()
        idleUntil { button.text == "已预约" }
        // The server lists 502 under content type 5 for this user.
        assertEquals(listOf("502"), server.subscribed("13800000001", "5"))
        // a deep link to an activity not reserved offers the reservation
        detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("app://hntv/ActivityDetail?activity_id=50401"))).setup().get()
        // settle lets the detail and its reservation status arrive before the button is read.
        settle()
        assertEquals("预约活动", detail.findViewById<TextView>(R.id.btn_submit).text)
        detail.findViewById<View>(R.id.btn_submit).performClick()
        idleUntil { detail.findViewById<TextView>(R.id.btn_submit).text == "已预约" }
        assertEquals(listOf("502", "50401"), server.subscribed("13800000001", "5"))

        detail = detail("501", "参加活动")
        idleUntil { detail.findViewById<TextView>(R.id.activity_title).text.isNotEmpty() }
        detail.findViewById<View>(R.id.btn_submit).performClick()
        val join = shadowOf(detail).nextStartedActivity
        assertEquals(JoinActivity::class.java.name, join.component!!.className)
        assertEquals("501", join.getStringExtra("activity_id"))
        // The join screen receives the id and status false, since this user has not joined 501.
        assertFalse(join.getBooleanExtra("status", true))
    }

    private fun join() = Robolectric.buildActivity(JoinActivity::class.java, Intent()
        .putExtra("title", "社区才艺大赛").putExtra("activity_id", "501").putExtra("status", false)).setup().get()

    @Test
    fun joinShowsTheVideosLikesAndUploadsAVideo() {
        login()
        val events = mutableListOf<JoinEvent>()
        val listener = object { @Subscribe fun on(e: JoinEvent) { events += e } }
        EventBus.getDefault().register(listener)
        val join = join()
        val grid = join.findViewById<RecyclerView>(R.id.vodRecycleView)
        // Waits until row 1 is bound and shows 7 likes, which means the grid has loaded.
        idleUntil { grid.findViewHolderForAdapterPosition(1)?.let { grid.label(1, R.id.tv_like_mun) } == "7" }
        assertEquals(listOf("小王", "小李"), listOf(grid.label(0, R.id.tv_author_name), grid.label(1, R.id.tv_author_name)))
        settle() // the videos' like status answers, as a user sees them before tapping
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_like).performClick()
        idleUntil { grid.label(1, R.id.tv_like_mun) == "8" }
        // The like raises the count by one and relabels the button, and the server records video
        // 602 for the user.
        assertEquals("已投票", grid.label(1, R.id.iv_like))
        assertEquals(listOf("602"), server.liked("13800000001"))

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        join.findViewById<View>(R.id.vod_upload).performClick()
        // With the permission already granted, the upload tap opens a chooser for a result instead
        // of asking.
        val pick = shadowOf(join).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        val video = File(app.cacheDir, "mine.mp4").apply { writeBytes(ByteArray(4096)) }
        // offline nothing is published: the button is offered again
        System.setProperty("catv.api", "http://127.0.0.1:1/")
        // The first result arrives while the network is down; the same request intent is delivered
        // again below.
        shadowOf(join).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        settle()
        assertEquals("上传视频", join.findViewById<TextView>(R.id.vod_upload).text)
        System.setProperty("catv.api", server.url())
        shadowOf(join).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        // Both the video name and the join record must reach the server before the button is
        // checked.
        idleUntil { "小王的作品" in server.videoNames(501) && server.joined("13800000001") == listOf("501") }
        assertEquals("审核中", join.findViewById<TextView>(R.id.vod_upload).text)
        // Exactly one JoinEvent, for 501, is posted.
        assertEquals(listOf("501"), events.map { it.actId })
    }

    @Test
    fun myActivitiesFromMineListTheJoinedOnesWithTheirState() {
        login()
        // Both are joined through the API so the mine screen has two rows to list.
        for (id in listOf("501", "50401")) RetrofitManager.service.participate("1", id).blockingFirst()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav5).performClick()
        idleUntil { main.findViewById<View>(R.id.tv_comment) != null }
        main.findViewById<View>(R.id.tv_comment).performClick()
        // Tapping tv_comment on the nav5 tab starts MyJoinActivity, which is built here from that
        // intent.
        val mine = Robolectric.buildActivity(MyJoinActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("社区才艺大赛", "家庭厨艺秀 1"), listOf(list.label(0, R.id.tv_title), list.label(1, R.id.tv_title)))
        assertEquals(listOf("已参加", "已参加"), listOf(list.label(0), list.label(1)))
    }

    @Test
    fun aLoggedOutJoinOrSubscribeAsksForLogin() {
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("app://hntv/ActivityDetail?activity_id=502"))).setup().get()
        detail.findViewById<View>(R.id.btn_submit).performClick()
        idleFor(10)
        // While logged out, the tap shows the login dialog instead of reserving.
        assertNotNull(detail.supportFragmentManager.findFragmentByTag("loginDialog"))
        // a token the server refused asks once more, not twice
        EventBus.getDefault().post(Token(false))
        idleFor(10)
        // Fragments are counted by tag, so two dialogs that share the tag are both seen.
        assertEquals(2, detail.supportFragmentManager.fragments.count { it.tag == "loginDialog" })
        val join = join()
        join.findViewById<View>(R.id.vod_upload).performClick()
        idleFor(10)
        assertNotNull(join.supportFragmentManager.findFragmentByTag("loginDialog"))
        // No chooser is started while logged out.
        assertNull(shadowOf(join).nextStartedActivityForResult)
    }
}
