/*
 * The stock controller, extended to switch an optional danmaku component on and off with the
 * screen mode.
 */
package com.hn.catv.player

import android.content.Context
import android.view.View
import com.qykj.videocontroller.StandardVideoController
import com.qykj.videoplayer.controller.IControlComponent
import com.qykj.videoplayer.player.VideoView

/**
 * The detail screens' controller: the stock one, with the chat's danmaku (a component added to
 * it) shown only in full screen.
 */
class FullScreenController(context: Context) : StandardVideoController(context) {

    private var mDanMuView: IControlComponent? = null

    fun setDanMuView(danMuView: IControlComponent?) {
        mDanMuView = danMuView
    }

    /**
     * After the stock handling, the danmaku view is shown for PLAYER_FULL_SCREEN and hidden for
     * every other mode; nothing happens until setDanMuView supplies one.
     */
    override fun setPlayerState(playerState: Int) {
        super.setPlayerState(playerState)
        mDanMuView?.view?.visibility =
            if (playerState == VideoView.PLAYER_FULL_SCREEN) View.VISIBLE else View.GONE
    }
}
