/*
 * Checks three tools reached from MainActivity: casting a playing feed row to a renderer announced
 * on the local network, the IR remote's key frames, and WebViewActivity's JavaScript bridge named
 * App. A cast runs from the feed row to its cast button, the ScreenDialog picker and then the
 * renderer, and the same renderer must later appear in DeviceActivity's list. The IR test swaps
 * ConsumerIrManager for IrEmitter through @Config, so every transmit lands in one shared list that
 * is compared with frames built by nec. The web tests take the bridge object from the WebView
 * shadow, call its scan and activation methods as a page would, and register this test on EventBus
 * to catch the activation event.
 */
package com.hn.catv.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.ConsumerIrManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hn.catv.AppTest
import com.hn.catv.R
import com.hn.catv.dialog.ScreenDialog
import com.hn.catv.event.ActivationSuccess
import com.hn.catv.idleFor
import com.hn.catv.idleUntil
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.remote.RemoteControlActivity
import com.hn.catv.ui.fragment.HomeFragment
import com.hn.catv.ui.fragment.home.NewsFragment
import com.hn.catv.utils.IntentUtils
import com.hn.screen.entity.DeviceInfo
import com.uuzuche.lib_zxing.activity.CaptureActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.fourthline.cling.standin.MediaRendererStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer

/** J27 DLNA casting, J28 IR remote, J29 web pages with the JS bridge. */
class ToolJobsTest : AppTest() {

    /**
     * Friendly names of the devices held by a picker or device list, in adapter order, so an index
     * found here is also a row position.
     */
    private fun names(list: RecyclerView) =
        (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as DeviceInfo).device.details.friendlyName }

    @Test
    fun screenDialogCastsThePlayingRowToThePickedTvAndStops() {
        val tv = MediaRendererStandIn("tv-j27", "卧室电视").apply { announce() }
        // Every media source reports a 60 s length, so the inline player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }
        idleUntil { home.childFragmentManager.fragments.any { it is NewsFragment && it.isVisible } }
        val feed = home.childFragmentManager.fragments.first { it is NewsFragment && it.userVisibleHint }
        val rows = feed.requireView().findViewById<RecyclerView>(R.id.vodRecycleView)
        idleUntil { (rows.adapter?.itemCount ?: 0) > 2 }
        val data = (rows.adapter as BaseQuickAdapter<*, *>).data.map { it as VodEntity }
        // The first row of content type 1, whose container takes a player. Its playerUrl is what
        // the TV must receive.
        val at = data.indexOfFirst { it.contentType == 1 }
        rows.scrollToPosition(at)
        idleFor(100)
        // The row must be bound before its player container can be clicked, hence the scroll and
        // the short idle.
        rows.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.mPlayerContainer).performClick()
        feed.requireView().findViewById<View>(R.id.cast_screen).performClick()
        // The picker lists what it found after about 3 s, so this wait covers its search.
        idleFor(3000)
        // one picker, the shown page's
        assertEquals(listOf(feed), home.childFragmentManager.fragments.filter { it.childFragmentManager.findFragmentByTag("screenDialog") != null })
        val dialog = feed.childFragmentManager.findFragmentByTag("screenDialog") as ScreenDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvConfigList)
        assertTrue("卧室电视" in names(list))
        // Tapping the TV's row casts to it, and idleUntil then waits for the renderer to report
        // playing.
        list.findViewHolderForAdapterPosition(names(list).indexOf("卧室电视"))!!.itemView.performClick()
        idleUntil { tv.isPlaying }
        assertEquals(data[at].playerUrl, tv.uri)
        feed.requireView().findViewById<View>(R.id.exit_screen).performClick()
        idleUntil { !tv.isPlaying }

        main.findViewById<View>(R.id.nav_my_box).performClick()
        // The nav item only queues a DeviceActivity intent. Building the activity from that intent
        // runs the box page, whose own 3 s search must also find the TV.
        val box = Robolectric.buildActivity(DeviceActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleFor(3000)
        assertTrue("卧室电视" in names(box.findViewById(R.id.mRecyclerView)))
        tv.withdraw()
    }

    /** The phone's IR emitter: a device, so the test's; it keeps what it is told to send. */
    @Implements(ConsumerIrManager::class)
    class IrEmitter {
        @Implementation
        fun __constructor__(context: Context) {}

        @Implementation
        fun hasIrEmitter() = true

        @Implementation
        fun transmit(carrierFrequency: Int, pattern: IntArray) {
            // Stores the pattern as a List, so equality with nec frames compares values rather
            // than array identity.
            sent += carrierFrequency to pattern.toList()
        }

        companion object {
            /**
             * Shared by every IrEmitter instance and kept across tests, which is why the IR test
             * clears it first.
             */
            val sent = mutableListOf<Pair<Int, List<Int>>>()
        }
    }

    /** CIRdeal's NEC frame: lead 9000/4500, address 0xb2 and its inverse, key and its inverse, each bit
     * least significant first as 560 on and 565 (0) or 1690 (1) off, then 560 on, 2000 off. */
    private fun nec(key: Int) = listOf(9000, 4500) + listOf(0xb2, 0x4d, key, key.inv() and 0xff)
        .flatMap { byte -> (0..7).flatMap { listOf(560, if (byte shr it and 1 == 1) 1690 else 565) } } + listOf(560, 2000)

    @Test
    @Config(shadows = [IrEmitter::class])
    fun remoteKeysSendTheirNecPatternAt38kHz() {
        IrEmitter.sent.clear()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_nav_control).performClick()
        val remote = Robolectric.buildActivity(RemoteControlActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        remote.findViewById<View>(R.id.power).performClick()
        remote.findViewById<View>(R.id.volume_up).performClick()
        // Power sends key 220 and volume up sends key 128, both at 38000 Hz and in tap order.
        assertEquals(listOf(38000 to nec(220), 38000 to nec(128)), IrEmitter.sent)
    }

    /**
     * Messages of ActivationSuccess events caught by onActivation, which receives nothing until
     * the test registers itself.
     */
    private val activations = mutableListOf<String>()

    @Subscribe
    fun onActivation(e: ActivationSuccess) = activations.add(e.message)

    @Test
    fun businessHallPageGetsTokenCardAndScanAndClosesOnActivation() {
        val user = login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav_business_hall).performClick()
        // The hall item starts the web screen only after a step of its own, so the test waits for
        // an intent to be queued.
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val page = shadowOf(web.findViewById<WebView>(R.id.wvContainer))
        // The page URL is the server address plus the hall path, with the title as a query
        // parameter.
        assertEquals(server.url() + "page/hall.html?title=网上营业厅", page.lastLoadedUrl)
        // The bridge registered as App is the activity itself, so its methods are called directly,
        // just as the page would call them.
        val js = page.getJavascriptInterface("App") as WebViewActivity
        assertEquals(user.auth.token, js.getUserToken())
        assertEquals(user.member.smartCardCode, js.getCaNumber())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        CaptureActivity.cameraText = "CA8800123"
        js.clickScan()
        val scan = shadowOf(web).nextStartedActivityForResult
        val camera = shadowOf(Robolectric.buildActivity(CaptureActivity::class.java, scan.intent).setup().get())
        // Feeds the capture screen's result back to the web screen, which hands the code to the
        // page as a getAndroidScanValue call.
        shadowOf(web).receiveResult(scan.intent, camera.resultCode, camera.resultIntent)
        assertEquals("getAndroidScanValue(\"CA8800123\")", page.lastEvaluatedJavascript)

        // Registered only now, so nothing but the activation call below can add to activations.
        EventBus.getDefault().register(this)
        js.activationSuccess("激活成功")
        assertEquals(listOf("激活成功"), activations)
        assertTrue(web.isFinishing)
    }

    @Test
    fun aWebLinkOpensItsWholeAddressAndOnlyTheBackendsPagesGetTheBridge() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both the URL's query and the title contain &, and both must come through unaltered.
        IntentUtils.goWebActivity(main, server.url() + "page/help.html?a=1&b=2", "问&答", "")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val view = web.findViewById<WebView>(R.id.wvContainer)
        assertEquals(server.url() + "page/help.html?a=1&b=2", shadowOf(view).lastLoadedUrl)
        assertEquals("问&答", web.findViewById<TextView>(R.id.tv_header_title).text)
        assertTrue(shadowOf(view).getJavascriptInterface("App") is WebViewActivity)
        // the page goes on to another site: the bridge stays behind
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://elsewhere.example/")
        assertNull(shadowOf(view).getJavascriptInterface("App"))
        // a link from outside to another site, naming no toolbar: no bridge, the toolbar shows
        val outside = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("app://hntv/WebUI?url=https://elsewhere.example/"))).setup().get()
        assertNull(shadowOf(outside.findViewById<WebView>(R.id.wvContainer)).getJavascriptInterface("App"))
        assertEquals(View.VISIBLE, outside.findViewById<View>(R.id.toolbarLayout).visibility)
    }
}
