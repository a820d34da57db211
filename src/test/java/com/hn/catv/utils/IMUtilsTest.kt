/*
 * Checks that IMUtils reports the outcome of login, group join and group quit as EventBus events.
 * The test instance registers itself on the default bus before each test, and each subscriber
 * records its event as a text line such as "join true". Every call goes through run, which clears
 * that list, makes the call, then idles Robolectric's main looper so work queued on the main
 * thread is delivered before the list is copied and compared.
 */
package com.hn.catv.utils

import android.os.Looper
import com.hn.catv.event.IMJoinGroupEvent
import com.hn.catv.event.IMLoginEvent
import com.hn.catv.event.IMQuitGroupEvent
import com.tencent.imsdk.UserSigRule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IMUtilsTest {

    private val events = mutableListOf<String>()

    @Subscribe
    fun onLogin(e: IMLoginEvent) = events.add("login ${e.isLogin}")

    @Subscribe
    fun onJoin(e: IMJoinGroupEvent) = events.add("join ${e.isJoin}")

    @Subscribe
    fun onQuitGroup(e: IMQuitGroupEvent) = events.add("quitGroup ${e.isQuit}")

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * Signs for the given user with the current epoch second plus 3600, that is, one hour ahead.
     */
    private fun sig(user: String) = UserSigRule.sign(user, System.currentTimeMillis() / 1000 + 3600)

    private fun run(call: () -> Unit): List<String> {
        events.clear()
        call()
        shadowOf(Looper.getMainLooper()).idle()
        return events.toList()
    }

    @Test
    fun logsInJoinsAndQuitsAGroup() {
        assertEquals(listOf("login true"), run { IMUtils.loginIM("u1", sig("u1")) })
        assertEquals(listOf("join true"), run { IMUtils.joinGroup("live-1") })
        assertEquals(listOf("quitGroup true"), run { IMUtils.quitGroup("live-1") })
        assertEquals(listOf("quitGroup false"), run { IMUtils.quitGroup("live-1") })
    }

    @Test
    fun wrongSigFailsLogin() {
        assertEquals(listOf("login false"), run { IMUtils.loginIM("u2", sig("u3")) })
        // Here the second argument is 1, far behind the value that sig passes.
        assertEquals(listOf("login false"), run { IMUtils.loginIM("u2", UserSigRule.sign("u2", 1)) })
        assertEquals(listOf("login false"), run { IMUtils.loginIM("u2", sig("u2") + "0") })
    }
}
