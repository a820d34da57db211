/*
 * Plays URLs through the app's VideoView on Robolectric's shadow MediaPlayer and checks the states
 * a listener sees. It also checks which stream DefinitionControlView picks. setUp installs the
 * player factory and registers two media entries keyed by URL. play records every state change,
 * advances the looper clock one second and returns the list.
 */
package com.hn.catv.player

import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import com.qykj.videoplayer.player.AbstractPlayer
import com.qykj.videoplayer.player.VideoView
import com.qykj.videoplayer.player.VideoViewConfig
import com.qykj.videoplayer.player.VideoViewManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private val playable = "http://media.example/ok.m3u8"
    private val failing = "http://media.example/broken.m3u8"

    @Before
    fun setUp() {
        // as MyApplication configures it
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(TsPlayerFactory.create()).build())
        // The entry is 60 s long with 200 ms of preparation, so a one-second run reaches the
        // playing state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playable), MediaInfo(60_000, 200))
        val broken = MediaInfo(60_000, 200)
        // The error fires 500 ms into playback, inside the one second that play lets pass.
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(failing), broken)
    }

    private fun play(url: String): List<Int> {
        val videoView = VideoView<AbstractPlayer>(RuntimeEnvironment.getApplication())
        val states = mutableListOf<Int>()
        videoView.addOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                states.add(playState)
            }
        })
        videoView.setUrl(url)
        videoView.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The listener's last state must match the view's own current state.
        assertEquals(states.last(), videoView.currentPlayState)
        return states
    }

    @Test
    fun aPlayableUrlPlays() {
        assertEquals(
            listOf(VideoView.STATE_PREPARING, VideoView.STATE_PREPARED, VideoView.STATE_PLAYING),
            play(playable)
        )
    }

    @Test
    fun failingMediaEndsInTheErrorState() {
        // Only the final state is checked; the states before the error are not pinned down.
        assertEquals(VideoView.STATE_ERROR, play(failing).last())
    }

    @Test
    fun choosingADefinitionHandsItsUrlToTheListener() {
        val view = DefinitionControlView(RuntimeEnvironment.getApplication())
        val urls = mutableListOf<String?>()
        view.setOnRateSwitchListener(object : DefinitionControlView.OnRateSwitchListener {
            override fun onRateChange(url: String?) {
                urls.add(url)
            }
        })
        view.setData(linkedMapOf("高清" to "http://media.example/hd.m3u8", "超清" to "http://media.example/fhd.m3u8"))
        // Called directly because the view is attached to no window.
        view.onVisibilityChanged(true)
        click(view, "高清") // the label opens the list
        // Choosing 超清 reports its URL once, while opening the list with the current label reports
        // nothing.
        click(view, "超清")
        assertEquals(listOf("http://media.example/fhd.m3u8"), urls)
    }

    private fun click(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // The last match is clicked, because the label and its list entry can share the same text.
        found.last().performClick()
    }
}
