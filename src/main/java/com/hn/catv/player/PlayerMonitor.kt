/*
 * A logging-only control component: once added to a controller, it receives the player's callbacks
 * and writes each one to the log under one tag.
 */
package com.hn.catv.player

import android.view.View
import com.hn.catv.utils.LoggerUtils
import com.qykj.videoplayer.controller.IControlComponent

/**
 * A control component with no view: logs what the player goes through (state, screen mode,
 * progress).
 */
class PlayerMonitor : IControlComponent {

    /**
     * Has no view, so the controller has nothing to lay out for it.
     */
    override fun getView(): View? = null

    override fun onPlayStateChanged(playState: Int) {
        LoggerUtils.i(TAG, "playState: $playState")
    }

    override fun onPlayerStateChanged(playerState: Int) {
        LoggerUtils.i(TAG, "playerState: $playerState")
    }

    /**
     * Logged as position over duration, with both values as reported.
     */
    override fun setProgress(duration: Int, position: Int) {
        LoggerUtils.i(TAG, "position: $position / $duration")
    }

    companion object {
        private const val TAG = "PlayerMonitor"
    }
}
