/*
 * Adapts android.media.MediaPlayer to the player library's AbstractPlayer. initPlayer creates the
 * MediaPlayer and wires its callbacks to mPlayerEventListener, and the other overrides pass calls
 * straight to it. Times pass between the library's Long milliseconds and MediaPlayer's Int.
 */
package com.hn.catv.player

import android.media.MediaPlayer
import com.qykj.videoplayer.player.AbstractPlayer

/**
 * The app's player: drives android.media.MediaPlayer and reports its events to the VideoView.
 * A source MediaPlayer can't open is reported as an error.
 */
class TsPlayer : AbstractPlayer() {

    /**
     * lateinit, so initPlayer must run before any other method or they throw.
     */
    private lateinit var mMediaPlayer: MediaPlayer

    override fun initPlayer() {
        mMediaPlayer = MediaPlayer()
        mMediaPlayer.setOnPreparedListener { mPlayerEventListener.onPrepared() }
        mMediaPlayer.setOnCompletionListener { mPlayerEventListener.onCompletion() }
        mMediaPlayer.setOnErrorListener { _, _, _ ->
            mPlayerEventListener.onError()
            // Returning true marks the error as handled, so MediaPlayer doesn't also call the
            // completion listener.
            true
        }
        mMediaPlayer.setOnInfoListener { _, what, extra ->
            mPlayerEventListener.onInfo(what, extra)
            // Returning true tells MediaPlayer the info event was handled.
            true
        }
        mMediaPlayer.setOnVideoSizeChangedListener { _, width, height ->
            mPlayerEventListener.onVideoSizeChanged(width, height)
        }
    }

    override fun setDataSource(path: String?) {
        try {
            mMediaPlayer.setDataSource(path)
        } catch (e: Exception) {
            // A failed setDataSource is reported as a player error instead of being thrown to the
            // caller.
            mPlayerEventListener.onError()
        }
    }

    override fun prepareAsync() = mMediaPlayer.prepareAsync()

    override fun start() = mMediaPlayer.start()

    override fun pause() = mMediaPlayer.pause()

    override fun reset() = mMediaPlayer.reset()

    override fun release() = mMediaPlayer.release()

    override fun isPlaying() = mMediaPlayer.isPlaying

    /**
     * Narrowed to the Int milliseconds that MediaPlayer takes.
     */
    override fun seekTo(time: Long) = mMediaPlayer.seekTo(time.toInt())

    override fun getCurrentPosition() = mMediaPlayer.currentPosition.toLong()

    override fun getDuration() = mMediaPlayer.duration.toLong()

    /**
     * Applies the same volume to the left and right channels.
     */
    override fun setVolume(volume: Float) = mMediaPlayer.setVolume(volume, volume)
}
