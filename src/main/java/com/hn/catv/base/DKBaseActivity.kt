/*
 * Base class for full-player screens: onCreate sets the view from getContentView, sets the title
 * and calls initView, and the lifecycle callbacks pause, resume and release mVideoView.
 */
package com.hn.catv.base

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.hn.catv.R
import com.qykj.videoplayer.player.VideoView

/**
 * A screen that is its player: getContentView() makes the view (and mVideoView), then initView.
 * The player is paused, resumed and released with the screen.
 */
abstract class DKBaseActivity<T : VideoView<*>> : AppCompatActivity() {

    /**
     * Assigned by the subclass; while it is null, the lifecycle calls below do nothing.
     */
    protected var mVideoView: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        // The title is the app name unless getTitleResId is overridden.
        setTitle(getTitleResId())
        initView()
    }

    protected abstract fun getContentView(): View

    protected open fun initView() {
    }

    @StringRes
    protected open fun getTitleResId(): Int = R.string.app_name

    override fun onPause() {
        super.onPause()
        mVideoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released after super.onDestroy; the player can't be used afterwards.
        mVideoView?.release()
    }
}
