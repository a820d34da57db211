/*
 * Tests the services the app's activities start and the screens they lead to, each against
 * AppTest's backend. run pulls queued service starts until it meets the wanted class and runs it,
 * discarding any it passes over, so calls must follow the start order. The update test walks the
 * offer, permission, download and install. The token test logs in, expires the tokens on the
 * server, and checks the refreshed values and the push token. The last test sends a push
 * broadcast.
 */
package com.hn.catv.service

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.hn.catv.AppTest
import com.hn.catv.R
import com.hn.catv.idleUntil
import com.hn.catv.settle
import com.hn.catv.ui.DownLoadActivity
import com.hn.catv.ui.activity.LauncherActivity
import com.hn.catv.ui.activity.MainActivity
import com.tencent.android.tpush.XGPushBaseReceiver
import java.io.Serializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** J30 app update, J31 token refresh, J32 push: the services the app starts and what they open. */
class ServiceJobsTest : AppTest() {

    /** Runs the service of this class that the activity started. */
    private fun run(cls: Class<out Service>) {
        // The sequence ends at the first null, so first throws NoSuchElementException when no
        // queued start matches.
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == cls.name }
        Robolectric.buildService(cls, intent).create().startCommand(0, 1)
    }

    @Test
    fun mainOffersTheNewVersionAndDownloadsAndInstallsIt() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        run(MGradeService::class.java)
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity removes the offer intent, so the later peek waits for the install
        // intent alone.
        val offer = shadowOf(app).nextStartedActivity
        val update = Robolectric.buildActivity(DownLoadActivity::class.java, offer).setup().get()
        assertEquals("修复已知问题，提升播放体验。", update.findViewById<TextView>(R.id.content).text)
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.cancel).visibility)

        update.findViewById<View>(R.id.submit).performClick()
        val asked = shadowOf(update).lastRequestedPermission
        // The permission dialog's intent is taken off the queue so the next peek sees only the
        // install intent.
        shadowOf(app).nextStartedActivity // the system's permission dialog
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        update.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installed file is read back through its content URI and must hold all 4096 bytes.
        assertEquals(4096, app.contentResolver.openInputStream(install.data!!)!!.readBytes().size)
        assertEquals("100\t%", update.findViewById<TextView>(R.id.download_progress_value).text)

        val forced = Robolectric.buildActivity(DownLoadActivity::class.java,
            Intent(offer).putExtra("upgradeType", 1 as Serializable)).setup().get()
        assertEquals(View.GONE, forced.findViewById<View>(R.id.cancel).visibility)
        forced.onBackPressed()
        assertFalse(forced.isFinishing)

        // an app of the seed's version code is offered nothing
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        Robolectric.buildActivity(MainActivity::class.java).setup()
        run(MGradeService::class.java)
        settle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun launcherRefreshesAnExpiredTokenAndRegistersForPush() {
        val old = login().auth
        server.expireTokens("13800000001")
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        run(MIntentService::class.java)
        run(MTokenService::class.java)
        idleUntil { preference.getString("token") != old.token }
        assertNotEquals(old.refreshToken, preference.getString("refreshToken"))
        // The stored expire is an absolute time in the future, not a duration.
        assertTrue(preference.getLong("expire", 0) > System.currentTimeMillis())
        idleUntil { preference.getString("pushToken") != "" }
        // The stored push token must equal the one the push library keeps in its own preference
        // file.
        assertEquals(app.getSharedPreferences("tpush", Context.MODE_PRIVATE).getString("token", null), preference.getString("pushToken"))
    }

    @Test
    fun receiverHandlesATextMessage() {
        app.sendBroadcast(Intent(XGPushBaseReceiver.ACTION).setPackage(app.packageName)
            .putExtra(XGPushBaseReceiver.EXTRA_EVENT, XGPushBaseReceiver.EVENT_TEXT_MESSAGE)
            .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "今晚八点直播")
            .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"key\":\"live401\"}"))
        // The message counts as handled once the receiver logs the custom content's key value
        // under xg.test.
        idleUntil { ShadowLog.getLogsForTag("xg.test").any { it.msg == "get custom value:live401" } }
    }
}
