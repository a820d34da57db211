/*
 * Drives the start path with Robolectric. LauncherActivity loads the ads and, after a delay,
 * starts GuideActivity with them. GuideActivity starts MainActivity with either a tapped ad's
 * action or none on skip, and MainActivity builds its bottom navigation from the server. Each test
 * builds its own activity and reads what it started from the shadow's started-activity queue. It
 * moves the looper with idleFor and idleUntil, so a timed step can be checked both just before and
 * just after it fires.
 */
package com.hn.catv.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.bingoogolapple.bgabanner.BGABanner
import com.hn.catv.AppTest
import com.hn.catv.R
import com.hn.catv.idleFor
import com.hn.catv.idleUntil
import com.hn.catv.mvp.model.bean.Ad
import com.hn.catv.ui.fragment.ActivityFragment
import com.hn.catv.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J1 start and splash, J2 ad guide, J3 main shell. */
class StartJobsTest : AppTest() {

    /**
     * Two ads handed straight to GuideActivity by guide(). The second one's app link and type 1
     * are what a tap on banner item 1 must pass on.
     */
    private val ads = listOf(Ad("img/ad1.png", "http://x/promo.html", 2), Ad("img/ad2.png", "app://hntv/ActivityDetail?activity_id=501", 1))

    @Test
    fun launcherLoadsTheAdsAndOpensTheGuideAfter800ms() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val loaded = LauncherActivity::class.java.getDeclaredField("mInitInfo").apply { isAccessible = true }.get(launcher) as List<Ad>
        idleUntil { loaded.isNotEmpty() }
        // 700 ms after loading, nothing has started yet. The next 100 ms reach the 800 ms mark,
        // where the guide must start.
        idleFor(700)
        assertNull(shadowOf(launcher).nextStartedActivity)
        idleFor(100)
        val guide = shadowOf(launcher).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, guide.component!!.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals(3, (guide.getSerializableExtra("ad_list") as List<Ad>).size)
        assertTrue(launcher.isFinishing)
        assertNull(ShadowToast.getLatestToast()) // the Umeng SDK has its companion (asms)
    }

    private fun guide() = Robolectric.buildActivity(GuideActivity::class.java,
        Intent().putExtra("ad_list", ArrayList(ads))).setup().get()

    @Test
    fun tappingAnAdOpensMainWithItsActionAndSkipOpensItWithNone() {
        var guide = guide()
        val banner = guide.findViewById<BGABanner>(R.id.banner_guide_foreground)
        // Moves the banner to page 1 first, so the tapped image is the second ad's.
        banner.viewPager.currentItem = 1
        banner.getItemImageView(1).performClick()
        var main = shadowOf(guide).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(1, main.getIntExtra("action_type", -1))
        assertEquals("app://hntv/ActivityDetail?activity_id=501", main.getStringExtra("action_link"))
        // Waiting 2.5 s shows that the guide's own timer does not start MainActivity a second time
        // after the tap.
        idleFor(2500)
        assertNull(shadowOf(guide).nextStartedActivity)

        guide = guide()
        guide.findViewById<View>(R.id.tv_guide_skip).performClick()
        main = shadowOf(guide).nextStartedActivity
        // Skip passes type 0 and an empty link, not the defaults read when an extra is absent.
        assertEquals(0, main.getIntExtra("action_type", -1))
        assertEquals("", main.getStringExtra("action_link"))
        idleFor(2500)
        assertNull(shadowOf(guide).nextStartedActivity)
    }

    @Test
    fun mainShowsTheServersNavigationAndATabTapShowsItsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { main.findViewById<TextView>(R.id.tv_nav1).text == "首页" }
        // the stored navigation shows first (牛窝...); the third tab keeps its layout's text
        assertEquals(listOf("首页", "电视", "直播", "我的"),
            listOf(R.id.tv_nav1, R.id.tv_nav2, R.id.tv_nav4, R.id.tv_nav5).map { main.findViewById<TextView>(it).text.toString() })
        // Exactly one fragment may be visible, and single throws if a switch leaves two showing or
        // none.
        fun shown(): Fragment = main.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(shown() is HomeFragment)
        main.findViewById<View>(R.id.nav3).performClick()
        idleUntil { shown() is ActivityFragment }
        assertEquals("蜗牛活动", main.findViewById<TextView>(R.id.tv_title).text)
    }
}
