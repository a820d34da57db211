/*
 * Walks the app's start-up under Robolectric one screen at a time. start points the app at a local
 * backend through the catv.api property and builds LauncherActivity. It then loops: settle runs
 * the main looper and any started services until the next activity intent appears. show prints
 * each screen reached and renders it to a PNG, and the captured intent builds the next activity.
 */
package com.hn.catv

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hn.catv.ui.activity.LauncherActivity
import com.hn.catv.ui.activity.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.server.BackendServer

/**
 * The start (README): runs the app as Android starts it, MyApplication then LauncherActivity, with
 * the backend stand-in on loopback; follows each activity and service it starts, prints what each
 * screen shows and writes a PNG of it to target/screens/. Not a test of its own (surefire runs it only
 * when named: -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val shadowApp get() = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun start() {
        val server = BackendServer().start()
        // The property is set before the first activity is built, so the app's requests go to this
        // address.
        System.setProperty("catv.api", server.url())
        println("Backend stand-in: ${server.url()}")
        var activity: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var shown = 0
        while (true) {
            val next = settle()
            show(activity, ++shown)
            // The walk ends when no activity starts within settle's window, or when MainActivity
            // starts MainActivity again.
            if (next == null || activity is MainActivity && next.component?.className == MainActivity::class.java.name) break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
                .setup().get()
        }
        server.shutdown()
    }

    /**
     * Lets the app run (its clock, its requests, the services it starts) until it starts an activity
     * or a few seconds pass; returns that activity's intent.
     */
    private fun settle(): Intent? {
        // Each of the 60 rounds advances the looper clock 100 ms and sleeps 50 ms, so the wait
        // lasts about 6 s of app time and at least 3 s of real time.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Every queued service start is drained before the activity check, so the work those
            // services post in this round has run.
            while (true) {
                val service = shadowApp.nextStartedService ?: break
                // an implicit intent (MIntentService's action) goes to the service that answers it
                val name = service.component?.className
                    ?: RuntimeEnvironment.getApplication().packageManager.resolveService(service, 0).serviceInfo.name
                val cls = Class.forName(name).asSubclass(Service::class.java)
                // startCommand(0, 1) passes no flags and start id 1, and each start gets a fresh
                // service instance.
                Robolectric.buildService(cls, service).create().startCommand(0, 1)
            }
            shadowApp.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun show(activity: Activity, index: Int) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName} ==")
        texts(root).forEach { println("  $it") }
        // The decor view is measured and laid out at a fixed 1080×1920 so that draw fills the
        // whole bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The index prefix keeps the files in visit order and keeps two visits to the same
        // activity apart.
        val file = File("target/screens/$index-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (${file.absolutePath})")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view drops its whole subtree. Only TextViews and their subclasses add text, and
        // blank texts are skipped.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
