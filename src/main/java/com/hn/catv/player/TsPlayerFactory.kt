/*
 * The factory the player library calls to create each new player.
 */
package com.hn.catv.player

import com.qykj.videoplayer.player.PlayerFactory

/**
 * Makes the app's players (TsPlayer over android.media.MediaPlayer); MyApplication sets it in
 * the global VideoViewConfig.
 */
class TsPlayerFactory : PlayerFactory<TsPlayer>() {

    /**
     * Returns a fresh TsPlayer on every call, so players are never shared.
     */
    override fun createPlayer() = TsPlayer()

    companion object {
        fun create() = TsPlayerFactory()
    }
}
