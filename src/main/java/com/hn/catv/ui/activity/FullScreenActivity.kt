/*
 * Plays one video URL full screen in a VideoView built in code rather than from a layout.
 * getContentView creates the view and sets the cutout mode. initView then dereferences mVideoView
 * with !!, so it relies on getContentView having run first. initView builds a
 * StandardVideoController from complete, error, prepare, title, control and gesture components,
 * hides the share and full-screen buttons, and starts playback at once. The back key is ignored
 * while the controller is locked.
 */
package com.hn.catv.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.hn.catv.R
import com.hn.catv.base.DKBaseActivity
import com.qykj.videocontroller.StandardVideoController
import com.qykj.videocontroller.component.CompleteView
import com.qykj.videocontroller.component.ErrorView
import com.qykj.videocontroller.component.GestureView
import com.qykj.videocontroller.component.PrepareView
import com.qykj.videocontroller.component.TitleView
import com.qykj.videocontroller.component.VodControlView
import com.qykj.videoplayer.player.AbstractPlayer
import com.qykj.videoplayer.player.VideoView
import com.qykj.videoplayer.util.PlayerUtils

class FullScreenActivity : DKBaseActivity<VideoView<*>>() {

    private var mController: StandardVideoController? = null

    override fun getContentView(): View {
        mVideoView = VideoView<AbstractPlayer>(this)
        adaptCutoutAboveAndroidP()
        return mVideoView!!
    }

    override fun initView() {
        super.initView()
        val playUrl = intent.getStringExtra("playUrl")
        // Full-screen mode is set before the URL and the controller, and start() is called last,
        // once everything is wired.
        mVideoView!!.startFullScreen()
        mVideoView!!.setUrl(playUrl.toString())
        val context = this
        mController = StandardVideoController(context)
        mController!!.addControlComponent(CompleteView(context))
        mController!!.addControlComponent(ErrorView(context))
        mController!!.addControlComponent(PrepareView(context))
        val titleView = TitleView(context)
        //返回
        titleView.findViewById<View>(R.id.back).setOnClickListener { finish() }
        val iv_share = titleView.findViewById<View>(R.id.iv_share)
        //隐藏分享
        iv_share.visibility = View.GONE
        titleView.setTitle("")
        mController!!.addControlComponent(titleView)
        val vodControlView = VodControlView(context)
        //去掉全屏按钮
        val fullScreenButton = vodControlView.findViewById<View>(R.id.fullscreen)
        fullScreenButton.visibility = View.GONE
        //设置总时长右边距
        val totalTime = vodControlView.findViewById<View>(R.id.total_time)
        // The cast needs total_time's parent to use LinearLayout.LayoutParams. The margin is 16 dp
        // converted to pixels, e.g. 32 px at density 2.
        val layoutParams = totalTime.layoutParams as LinearLayout.LayoutParams
        val dp16 = PlayerUtils.dp2px(context,16f)
        layoutParams.rightMargin = dp16
        mController!!.addControlComponent(vodControlView)
        mController!!.addControlComponent(GestureView(context))
        mVideoView!!.setVideoController(mController)
        mVideoView!!.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        mVideoView!!.start()
    }

    // 适配刘海屏
    private fun adaptCutoutAboveAndroidP() {
        // Only API 28 and above have cutout modes; older devices keep the default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // 延伸到刘海区
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    override fun onBackPressed() {
        // While the player controls are locked the back key is swallowed, so the user must unlock
        // them before leaving.
        if (mController!!.isLocked) {
            return
        }
        finish()
    }

    @StringRes
    override fun getTitleResId(): Int {
        return R.string.app_name
    }

    companion object {
        //入口
        fun runActivity(context: Context, playUrl: String) {
            // The URL travels in the "playUrl" extra that initView reads.
            val intent = Intent(context, FullScreenActivity::class.java)
            intent.putExtra("playUrl", playUrl)
            context.startActivity(intent)
        }
    }
}
