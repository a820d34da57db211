/*
 * Robolectric tests for login, the Mine tab, collections, subscriptions, history, profile, search,
 * sharing and settings, run against the server from AppTest. Checks look at both the screens and
 * the server's stored state through the server queries. start() confirms which activity the
 * previous one requested, then builds a new instance of it without that intent. dialog() finds a
 * DialogFragment in the activity's manager or in any fragment's child manager. rows() lays a list
 * out at a fixed 1080×4000 px so view holders exist before row() and tap() use them.
 */
package com.hn.catv.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.hn.catv.AppTest
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.dialog.untieDialog
import com.hn.catv.idleFor
import com.hn.catv.idleUntil
import com.hn.catv.settle
import com.hn.catv.mvp.model.bean.CollectBean
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.model.bean.ShareEntity
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.playerUrl
import com.hn.catv.ui.fragment.collect.CollectActivity
import com.hn.catv.ui.fragment.collect.CollectVodFragment
import com.hn.catv.ui.fragment.subbscribe.SubActFragment
import com.hn.catv.ui.fragment.subbscribe.SubTvFragment
import com.hn.catv.ui.fragment.subbscribe.SubscribeActivity
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.Preference
import com.hn.catv.utils.WatchHistoryUtils
import com.hn.catv.view.CustomProgressDialog
import com.hn.catv.view.FontResizeView
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J19 login, J20 Mine, J21 collections, J22 subscriptions, J23 history, J24 profile, J25 search, J26 share, J33 settings. */
class MemberJobsTest : AppTest() {

    /**
     * The phone number the server's member records are keyed by in these tests.
     */
    private val phone = "13800000001"

    /**
     * Reading nextStartedActivity uses it up, so each started activity can be checked only once.
     * The new instance is built without the recorded intent.
     */
    private fun <T : Activity> start(c: Class<T>, from: Activity? = null): T {
        if (from != null) assertEquals(c.name, shadowOf(from).nextStartedActivity.component!!.className)
        return Robolectric.buildActivity(c).setup().get()
    }

    private fun main() = start(MainActivity::class.java)

    /** Main on its Mine tab (tapped once the server's navigation is shown). */
    private fun mine() = main().apply {
        idleUntil { text(R.id.tv_nav5) == "我的" }
        click(R.id.nav5)
        idleUntil { findViewById<View>(R.id.mCollect) != null }
    }

    /** A dialog's view, the dialog shown by the activity or one of its pages. */
    private fun AppCompatActivity.dialog(tag: String): View {
        // A lambda, so the manager list is built again on each poll; child managers appear only
        // once their fragments exist.
        val fms = { listOf(supportFragmentManager) + supportFragmentManager.fragments.map { it.childFragmentManager } }
        idleUntil { fms().any { (it.findFragmentByTag(tag) as DialogFragment?)?.view != null } }
        // firstNotNullOf throws if no manager holds a view for the tag, though the wait above
        // makes that unlikely.
        return fms().firstNotNullOf { it.findFragmentByTag(tag)?.view }
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** A view of the drawer's header. */
    private fun Activity.drawer(id: Int): TextView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById(id)

    /**
     * Throws NoSuchElementException if no fragment of type F has been added yet.
     */
    private inline fun <reified F : Fragment> AppCompatActivity.list(): RecyclerView =
        supportFragmentManager.fragments.first { it is F }.requireView().findViewById(R.id.mRecyclerView)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The list's adapter, its rows laid out. */
    private fun RecyclerView.rows(): BaseQuickAdapter<*, *> {
        // EXACTLY specs fix the list at 1080×4000, so the same rows are laid out on every call.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return adapter as BaseQuickAdapter<*, *>
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so !!
     * fails for rows below the 4000 px area.
     */
    private fun RecyclerView.row(i: Int): View = rows().let { findViewHolderForAdapterPosition(i)!!.itemView }

    /**
     * Rows are tapped in the order given, and each tap lays the list out again first.
     */
    private fun RecyclerView.tap(vararg at: Int) = at.forEach { row(it).performClick() }

    /**
     * True only while the most recent dialog is a CustomProgressDialog that is showing.
     */
    private fun spinnerShown() = (ShadowDialog.getLatestDialog() as? CustomProgressDialog)?.isShowing == true

    @Test
    fun phoneLoginRefusesABadNumberThenLogsInAfterAWrongCode() {
        val main = main()
        main.drawer(R.id.username).performClick()
        main.dialog("loginDialog").findViewById<View>(R.id.login_phone).performClick()
        val dialog = main.dialog("phoneDialog")
        val code = dialog.findViewById<TextView>(R.id.code)
        dialog.findViewById<EditText>(R.id.phone_num).setText("1380000")
        // A 7-digit number is rejected with a toast and never reaches the server, which the
        // smsCode check confirms.
        code.performClick()
        idleFor(200)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertNull(server.smsCode("1380000"))
        dialog.findViewById<EditText>(R.id.phone_num).setText(phone)
        code.performClick()
        // Waits until the server has issued a code and the button is disabled with a countdown
        // ending in " s".
        idleUntil { server.smsCode(phone) != null && !code.isEnabled && code.text.endsWith(" s") }
        // Picks a code that is sure to differ from the real one: "000000", or "111111" if the
        // server happened to issue "000000".
        dialog.findViewById<EditText>(R.id.sms).setText("000000".takeIf { it != server.smsCode(phone) } ?: "111111")
        dialog.findViewById<View>(R.id.login).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        idleFor(200)
        // After the wrong-code error, the progress dialog is closed.
        assertFalse(spinnerShown())
        dialog.findViewById<EditText>(R.id.sms).setText(server.smsCode(phone))
        dialog.findViewById<View>(R.id.login).performClick()
        idleUntil { main.drawer(R.id.username).text.toString() == "小王" }
        assertTrue(preference.getBoolean(Constants.KEY_LOGIN))
        assertEquals("8000123456789012", preference.getString("smartCardCode"))
        assertEquals("小王", RetrofitManager.service.getInfo().blockingFirst().nickName)
        assertNull(main.supportFragmentManager.findFragmentByTag("phoneDialog"))
        assertFalse(spinnerShown())
    }

    @Test
    fun mineShowsTheMemberAndUntiesTheCaCard() {
        login()
        val main = mine()
        idleUntil { main.text(R.id.user_name) == "小王" && main.text(R.id.tv_login_ca_number) == "8000123456789012" }
        main.click(R.id.untie_ca)
        main.dialog("untieDialog").findViewById<View>(R.id.tvQuiteSubmit).performClick()
        idleUntil { main.findViewById<View>(R.id.tv_ca).visibility == View.VISIBLE }
        // Untying clears the member's card code on the server to an empty string.
        assertEquals("", server.memberInfo(phone)!!["smartCardCode"])
        assertEquals(View.GONE, main.findViewById<View>(R.id.untie_ca).visibility)
        // a caller's handler, given through the dialog's builder, runs on 确定
        var handled = false
        // Shows a new untie dialog whose confirm handler comes from the caller.
        main.supportFragmentManager.untieDialog { quiteClick { handled = true } }
        main.dialog("untieDialog").findViewById<View>(R.id.tvQuiteSubmit).performClick()
        assertTrue(handled)
    }

    @Test
    fun collectionsListPagedItemsAndRemoveTheSelected() {
        login()
        // 62 collected news: more than a page (Constants.mPageSize, 60)
        RetrofitManager.service.collect((1..62).map { 11000 + it }.toString(), "1", "1").blockingFirst()
        val main = mine()
        main.click(R.id.mCollect)
        val collect = start(CollectActivity::class.java, main)
        var list = collect.list<CollectVodFragment>()
        idleUntil { list.rows().itemCount == 60 }
        list.scrollToPosition(59)
        // Scrolling to the last of the 60 rows triggers load-more, which adds the remaining 2.
        idleUntil { list.rows().itemCount == 62 } // page 2 arrives on load-more
        // edit, then the next tab: the page left leaves edit mode as the toolbar does
        val pager = collect.findViewById<ViewPager>(R.id.mViewPager)
        collect.click(R.id.subscribe_edit)
        pager.setCurrentItem(1, false)
        // The edit checkboxes on the page that was left are hidden again.
        assertTrue(list.rows().data.none { (it as CollectBean).content.checkShow })
        // 课程 is left for 视频 before its list lands: no error once its page's view is gone; 视频's
        // view, made again, loads from page 1
        val errors = mutableListOf<Throwable>()
        // Collects errors RxJava could not deliver, which is where a late result for a destroyed
        // view would end up.
        RxJavaPlugins.setErrorHandler { errors += it }
        pager.setCurrentItem(3, false)
        // Switches quickly from page 3 back to page 0, so the request started by page 3 is still
        // pending when its view goes.
        pager.setCurrentItem(0, false)
        settle()
        // Passing null restores RxJava's default handling for the tests that follow.
        RxJavaPlugins.setErrorHandler(null)
        assertEquals(emptyList<Throwable>(), errors)
        list = collect.list<CollectVodFragment>()
        idleUntil { list.rows().itemCount == 60 }
        list.scrollToPosition(0)
        collect.click(R.id.subscribe_edit)
        list.tap(0, 1)
        // The ids are read before submit, while rows 0 and 1 are still the selected items.
        val removed = (0..1).map { (list.rows().getItem(it) as CollectBean).content.newsId.toString() }
        collect.click(R.id.submit)
        // The server falls from 62 to 60, so both selected items were removed.
        idleUntil { server.collected(phone, "1").size == 60 }
        assertTrue(server.collected(phone, "1").none { it in removed })
        idleUntil { list.rows().itemCount == 60 && list.rows().data.none { (it as CollectBean).content.newsId.toString() in removed } }
        // made again by the system (rotation), the page still lists the videos, and 全选 selects them
        val again = Robolectric.buildActivity(CollectActivity::class.java).setup().recreate().get()
        idleUntil { again.list<CollectVodFragment>().rows().itemCount == 60 }
        again.click(R.id.subscribe_edit)
        again.click(R.id.select_all)
        assertTrue(again.list<CollectVodFragment>().rows().data.all { (it as CollectBean).content.let { it.checkShow && it.check } })
    }

    @Test
    fun subscriptionsListTheActivitiesAndRemoveTheSelected() {
        login()
        RetrofitManager.service.subscribe("1", "5", "[502, 50401, 50402]").blockingFirst()
        // Now plus 86 400 000 ms (one day), formatted as yyyyMMdd, gives tomorrow's guide date.
        val tomorrow = SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() + 86_400_000)
        // The third programme of channel C301's guide for tomorrow, subscribed below as JSON under
        // type "3".
        val programme = RetrofitManager.service.getProgramList("C301", tomorrow, "1", "60").blockingFirst().data[2]
        RetrofitManager.service.subscribe("1", "3", Gson().toJson(listOf(programme))).blockingFirst()
        val main = mine()
        main.click(R.id.mySubscribe)
        val subs = start(SubscribeActivity::class.java, main)
        val list = subs.list<SubActFragment>()
        idleUntil { list.rows().itemCount == 3 }
        subs.click(R.id.subscribe_edit)
        // Rows 0 and 2 are removed, leaving only 50401 on the server under type "5".
        list.tap(0, 2)
        subs.click(R.id.submit)
        idleUntil { server.subscribed(phone, "5") == listOf("50401") }
        idleUntil { list.rows().itemCount == 1 }
        assertEquals("家庭厨艺秀 1", (list.rows().getItem(0) as ProgramEntity).title)
        // the TV tab: the programme's start, yyyyMMddHHmmss as the guide sends it
        subs.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        val tv = subs.list<SubTvFragment>()
        idleUntil { tv.rows().itemCount == 1 }
        // The programme's yyyyMMddHHmmss start is shown as HH:mm followed by " 开始".
        assertEquals("04:00 开始", tv.row(0).findViewById<TextView>(R.id.time_live_start).text)
    }

    @Test
    fun historyListsTheSavedEntriesAndDeletesOne() {
        val news = RetrofitManager.service.getColumnFeed("api/feed", "102", 1, "1", "", "3").blockingFirst().list
        (news + news[0].copy(newsId = 1000)).forEach { WatchHistoryUtils.putObject(Constants.FILE_WATCH_HISTORY_NAME, app, it, "${it.newsId}") }
        val main = mine()
        main.click(R.id.watch_history)
        val history = start(WatchHistoryActivity::class.java, main)
        val list = history.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(listOf(1000, 103, 102, 101), list.rows().data.map { (it as VodEntity).newsId })
        history.click(R.id.del)
        // Positions 0 and 2 are 1000 and 102, so 103 and 101 remain after submit.
        list.tap(0)
        list.tap(2)
        history.click(R.id.submit)
        idleFor(200)
        assertEquals(listOf(103, 101), list.rows().data.map { (it as VodEntity).newsId })
        // The deletion also removes those keys from the history file, not just from the list.
        assertEquals(setOf("101", "103"), WatchHistoryUtils.getAll(Constants.FILE_WATCH_HISTORY_NAME, app).keys)
    }

    @Test
    fun profileSavesANewNicknameAndAvatarAndRefusesOver15Characters() {
        login()
        val main = mine()
        main.click(R.id.user_avatar)
        val info = start(UserInfoActivity::class.java, main)
        val name = info.findViewById<EditText>(R.id.et_name)
        settle() // the member info the screen asks for lands first
        // The text is 16 characters. It is cut to 15 and a toast reports the limit.
        name.setText("一二三四五六七八九十一二三四五六")
        idleFor(100)
        assertEquals("超过最大字数", ShadowToast.getTextOfLatestToast())
        assertEquals(15, name.length())
        // the avatar: the picker opens once the permissions are granted
        info.click(R.id.iv_header)
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The request code is read before granting, because onRequestPermissionsResult is called
        // by hand with it.
        val asked = shadowOf(info).lastRequestedPermission
        shadowOf(app).grantPermissions(*perms)
        // 0 is PERMISSION_GRANTED for both permissions.
        info.onRequestPermissionsResult(asked.requestCode, perms, intArrayOf(0, 0))
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = File(app.cacheDir, "a.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Returns a small file as the picked image, as the picker would.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // offline the save fails: it can be tapped again
        System.setProperty("catv.api", "http://127.0.0.1:1/")
        info.click(R.id.save)
        idleUntil { info.findViewById<View>(R.id.save).isEnabled }
        System.setProperty("catv.api", server.url())
        settle(600) // past the double-tap guard
        name.setText("小王2号")
        info.click(R.id.save)
        idleUntil { main.text(R.id.user_name) == "小王2号" }
        assertEquals("小王2号", server.memberInfo(phone)!!["nickName"])
        // The saved avatar URL contains "avatar1-", which shows the picked image was uploaded.
        assertTrue(server.memberInfo(phone)!!["avatarUrl"].toString().contains("avatar1-"))
    }

    @Test
    fun searchShowsHotWordsListsResultsAndKeepsTheWord() {
        var search = start(SearchActivity::class.java)
        val hot = search.findViewById<RecyclerView>(R.id.mRecyclerView_hot)
        // The hot words arrive from the server; this search returns five of them.
        idleUntil { hot.adapter?.itemCount == 5 }
        assertEquals("地铁", (hot.rows().getItem(0)))
        search.findViewById<EditText>(R.id.et_search_view).apply { setText("快讯") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.findViewById<RecyclerView>(R.id.mRecyclerView_result)
        idleUntil { results.rows().itemCount == 60 }
        results.scrollToPosition(59)
        idleUntil { results.rows().itemCount == 62 } // page 2 of the same words arrives on load-more
        search.findViewById<EditText>(R.id.et_search_view).apply { setText("纪行") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { results.rows().itemCount == 1 }
        assertEquals("山河纪行", (results.rows().getItem(0) as VodEntity).title)
        // a live found plays its stream
        search.findViewById<EditText>(R.id.et_search_view).apply { setText("篮球") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // contentType 4 marks the live result. The wait makes sure the 篮球 results have replaced
        // the earlier ones.
        idleUntil { (results.rows().getItem(0) as VodEntity).contentType == 4 }
        idleFor(100)
        val container = results.row(0).findViewById<ViewGroup>(R.id.mPlayerContainer).apply { performClick() }
        // Tapping the container puts a player in it, and that player is given the live stream's
        // URL.
        assertEquals("${server.url()}media/live401.mp4", container.getChildAt(0).playerUrl)
        search = start(SearchActivity::class.java)
        // A new SearchActivity lists the saved search words from earlier in the test, in this
        // order.
        assertEquals(listOf("纪行", "篮球", "快讯"), search.findViewById<RecyclerView>(R.id.mSearchHistory).rows().data)
    }

    @Test
    fun shareDialogCollectsAndUncollectsAndCopiesTheLink() {
        login()
        val search = start(SearchActivity::class.java)
        search.findViewById<EditText>(R.id.et_search_view).apply { setText("地铁") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.findViewById<RecyclerView>(R.id.mRecyclerView_result)
        idleUntil { results.rows().itemCount == 1 }
        fun share(): RecyclerView {
            results.row(0).findViewById<View>(R.id.share_more).performClick()
            return search.dialog("shareDialog").findViewById(R.id.rv_channel_share)
        }
        // Entry 5 of the share list toggles collect. After the tap, the server lists "100" and the
        // dialog closes.
        share().tap(5)
        idleUntil { server.collected(phone, "1") == listOf("100") && search.supportFragmentManager.findFragmentByTag("shareDialog") == null }
        val again = share()
        // When the dialog opens again, the collect entry is marked as collected, so tapping it
        // uncollects.
        idleUntil { (again.rows().getItem(5) as ShareEntity).collect }
        again.tap(5)
        idleUntil { server.collected(phone, "1").isEmpty() }
        // an activity (type 5) is shared without the collect entry: copy link is the last one
        DialogUtils.showFullShareDialog(search.supportFragmentManager, "501", "5", "http://x/share-501.html")
        // Entry 4 copies the link to the clipboard.
        search.dialog("fullShareDialog").findViewById<RecyclerView>(R.id.share_list).tap(4)
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://x/share-501.html", clip.primaryClip!!.getItemAt(0).text)
        // with WeChat installed, 朋友圈 (third entry) hands it the link
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; versionCode = 1400 })
        DialogUtils.showFullShareDialog(search.supportFragmentManager, "501", "5", "http://x/share-501.html")
        search.dialog("fullShareDialog").findViewById<RecyclerView>(R.id.share_list).tap(2)
        // The started intent wraps the share target's intent in EXTRA_INTENT.
        val moment = shadowOf(search).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI" to "http://x/share-501.html", moment.component!!.className to moment.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun fontChoiceIsAppliedAtTheNextStartAndLogoutClearsTheLogin() {
        // login() returns the auth data. Its refresh token is kept so the test can check it is
        // refused after logout.
        val refresh = login().auth.refreshToken
        val main = main()
        main.drawer(R.id.setting).performClick()
        val settings = start(SettingActivity::class.java, main)
        settings.click(R.id.tv_logout)
        idleUntil { ShadowToast.getTextOfLatestToast() == "已退出登录" }
        assertFalse(preference.getBoolean(Constants.KEY_LOGIN))
        assertEquals("未登录", main.drawer(R.id.username).text.toString())
        // After logout, the server refuses the old refresh token.
        assertTrue(runCatching { RetrofitManager.service.refreshToken(refresh).blockingFirst() }.isFailure)

        settings.click(R.id.tv_font_size)
        val font = start(FontStyleActivity::class.java, settings)
        // The view is laid out by hand so the touch position falls inside it. The touch lands at x
        // = 1080, its right edge.
        font.findViewById<FontResizeView>(R.id.fontResizeView).apply { layout(0, 0, 1080, 300) }
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1080f, 200f, 0))
        font.click(R.id.mReStart)
        // Confirms the restart in the quit dialog through untie_tv.
        font.dialog("quiteDialog").findViewById<View>(R.id.untie_tv).performClick()
        // the app kills itself 200 ms later (not run here); the next start: the application starts
        // again and each screen gets the chosen scale
        app.onCreate()
        // A new Main gets the chosen font scale in its configuration.
        assertEquals(25 / 19f, main().resources.configuration.fontScale)
        // Putting null clears the stored scale, so later tests start without a chosen font size.
        Preference.getInstance(app, Constants.mspName).put("fontScale", null)
    }
}
