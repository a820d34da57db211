/*
 * Shared helpers for the Robolectric tests: polling loops that drive the main looper, RecyclerView
 * accessors, and AppTest. AppTest gives each test a fresh BackendServer through the catv.api
 * property and clears two preference files before the test runs. After the test it drops the
 * default EventBus instance and zeroes a click clock, because that static state survives from one
 * test to the next in the same process.
 */
package com.hn.catv

import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hn.catv.mvp.model.bean.UserBean
import com.hn.catv.net.RetrofitManager
import com.hn.catv.utils.Preference
import com.qykj.videoplayer.player.VideoView
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.BackendServer

/**
 * Runs the main looper until condition holds: answers of the backend arrive on RxJava's io thread
 * and are observed on the main looper.
 */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // The deadline is wall-clock time, not looper time. The condition is rechecked after each
    // idle, and with the default 10_000 a condition still false after 10 s throws AssertionError.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("not met within $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** Runs the main looper for about ms of real time: lets the answers to requests already sent land. */
fun settle(ms: Long = 500) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Lets the app's clock run on by ms (its delayed posts run). */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Row i of a list, scrolled to, laid out and shown (a list hides while its page loads). */
fun RecyclerView.row(i: Int): View {
    scrollToPosition(i)
    // Each poll advances the looper clock 20 ms so delayed layout and page loads run. The row
    // counts only once the list itself is shown.
    idleUntil { idleFor(20); isShown && findViewHolderForAdapterPosition(i) != null }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** The items of a list's adapter. */
@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.items(): List<T> = (adapter as BaseQuickAdapter<T, *>).data

/** The URL the player was given last. */
val View.playerUrl get() = VideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(this) as String?

/**
 * A job's test: the app (MyApplication, from the manifest) against a fresh backend stand-in, with
 * the state that outlives a Robolectric test (preference files, EventBus subscribers) reset.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected lateinit var server: BackendServer

    protected val app get() = RuntimeEnvironment.getApplication()

    protected val preference get() = Preference.getInstance(app, "HNTV")

    @Before
    fun startServer() {
        server = BackendServer().start()
        System.setProperty("catv.api", server.url())
        for (name in listOf("HNTV", Constants.mspName)) {
            // getPrefs is private, so it is reached by reflection. commit, unlike apply, has
            // cleared the file before the test goes on.
            val prefs = Preference::class.java.getDeclaredMethod("getPrefs").apply { isAccessible = true }
                .invoke(Preference.getInstance(app, name)) as SharedPreferences
            prefs.edit().clear().commit()
        }
    }

    @After
    fun stopServer() {
        server.shutdown()
        System.clearProperty("catv.api")
        // With the static default instance nulled, the next EventBus.getDefault() builds a new
        // bus, so one test's subscribers never receive another test's posts.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // the bottom nav's double-tap clock, so a tap in the next test is a first tap
        Class.forName("com.hn.catv.utils.AlphaUtilsKt").getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    }

    /** Logs in as the app's login dialog does: the SMS code the server sent, then its answer stored. */
    protected fun login(phone: String = "13800000001"): UserBean {
        RetrofitManager.service.sendSms(phone, 1).blockingFirst()
        // The code comes from the server's record of the SMS just requested, so sendSms must run
        // first.
        val user = RetrofitManager.service.login(phone, server.smsCode(phone)!!, 1, null).blockingFirst()
        preference.put(Constants.KEY_LOGIN, true)
        preference.putObject(user.auth)
        preference.putObject(user.member)
        return user
    }
}
