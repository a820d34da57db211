/*
 * Drives a cast end to end through the Cling classes. A MediaRendererStandIn is announced before
 * startClingService is called, and the renderer is then picked out of DeviceManager's list by its
 * friendly name and made the current device. The test checks that playCast hands the stream URL to
 * the renderer and starts it, that stopCast stops it, and that both report success. After the
 * renderer withdraws, a further playCast must end in onError.
 */
package com.hn.screen.manager

import com.hn.screen.DlnaApp
import com.hn.screen.callback.ControlCallback
import com.hn.screen.entity.DeviceInfo
import com.hn.screen.entity.RemoteItem
import org.fourthline.cling.standin.MediaRendererStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ControlManagerTest {

    private val results = mutableListOf<String>()

    private val callback = object : ControlCallback {
        override fun onSuccess() {
            results.add("ok")
        }

        override fun onError(code: Int, msg: String?) {
            results.add("error")
        }
    }

    private val url = "http://media.example/live/1.m3u8"

    private fun item() = RemoteItem("t", "1", "c", 1000L, "0", "1280x720", url, true)

    @Test
    fun castsToAFoundRendererAndStops() {
        val tv = MediaRendererStandIn("tv-cast", "客厅电视").apply { announce() }
        DlnaApp.init(RuntimeEnvironment.getApplication())
        DLNAManager.getInstance().startClingService()
        val found = DeviceManager.getInstance().clingDeviceList.single { it.details.friendlyName == "客厅电视" }
        DeviceManager.getInstance().currClingDevice = DeviceInfo(found)

        ControlManager.getInstance().playCast(item(), callback)
        assertEquals(url, tv.uri)
        assertTrue(tv.isPlaying)
        ControlManager.getInstance().stopCast(callback)
        assertFalse(tv.isPlaying)
        // One success each from playCast and stopCast.
        assertEquals(listOf("ok", "ok"), results)

        tv.withdraw()
        ControlManager.getInstance().playCast(item(), callback)
        assertEquals("error", results.last())
    }
}
