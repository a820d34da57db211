package com.hn.catv.ui.activity

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.hn.catv.R
import com.hn.catv.dialog.ScreenDialog
import com.hn.catv.event.ExclusiveFragmentEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.ExclusiveDetailContract
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.presenter.ExclusiveDetailPresenter
import com.hn.catv.player.PlayerMonitor
import com.hn.catv.ui.adapter.ExclusiveDetailAdapter
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.DisplayManager
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.StatusBarUtil
import com.hn.screen.callback.ControlCallback
import com.hn.screen.entity.RemoteItem
import com.hn.screen.manager.ControlManager
import com.hn.screen.manager.DLNAManager
import com.hn.screen.manager.DeviceManager
import com.qykj.videocontroller.TvVideoController
import com.qykj.videocontroller.component.CompleteView
import com.qykj.videocontroller.component.ContractEvent
import com.qykj.videocontroller.component.ErrorView
import com.qykj.videocontroller.component.GestureView
import com.qykj.videocontroller.component.PrepareView
import com.qykj.videocontroller.component.ScreenEnum
import com.qykj.videocontroller.component.TitleView
import com.qykj.videocontroller.component.TvControlView
import com.qykj.videocontroller.event.CastEvent
import com.qykj.videoplayer.player.VideoView

import kotlinx.android.synthetic.main.layout_exclusive_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExclusiveDetailActivity : VodBaseActivity<VideoView<*>>(), ExclusiveDetailContract.View{

    private var mPlayerUrl: String? = null
    private val mPresenter by lazy { ExclusiveDetailPresenter() }

    private var itemListData: ArrayList<ProgramEntity> = ArrayList()
    private val mAdapter by lazy { ExclusiveDetailAdapter(itemListData) }

    private var title: String = ""
    private var cast = false
    private var mProgramEntity:ProgramEntity?=null

    override fun initView() {
        mPresenter.attachView(this)

        initVideo()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mRecyclerView?.adapter = mAdapter
        StatusBarUtil.darkText(this)


        add_exclusive?.let {
            it.setOnClickListener {
                startActivity(Intent(this, ExclusiveActivity::class.java))
            }
        }

        mAdapter.let {
            // Picking an item always switches back to local playback: cast is cleared so the URL
            // that arrives next goes to the local player, and the current player is released
            // before it.
            it.setOnItemClickListener { adapter, _, i ->
                val entity = adapter.getItem(i) as ProgramEntity
                mProgramEntity = entity
                cast = false
                // playIndex marks the playing row; the full refresh redraws the old and new rows.
                mAdapter.setPlayIndex(i)
                mAdapter.notifyDataSetChanged()
                Log.e("==>>", entity.toString())
                mVideoView.release()
                mVideoScreen.visibility = View.GONE
                mPresenter.let { it.getUrl("3", entity.channelId, entity.startTime, entity.endTime) }
            }
        }

        device?.let {
            it.setOnClickListener {
                showScreenDialog()
            }
        }

        // Leaving casting runs the same handler as a CastEvent(false) from the event bus.
        quite?.let {
            it.setOnClickListener {
                onGetMessage(CastEvent(false))
            }
        }

    }

    override fun start() {
        mPresenter.getExclusiveList(title)
    }

    override fun error(i: Int) {
        super.error(i)
    }

    override fun layoutId(): Int {
        return R.layout.layout_exclusive_detail
    }

    /**
     * The "title" extra is both the header text and the query for getExclusiveList in start().
     */
    override fun initData() {
        title = intent.getStringExtra("title")
        tv_header_title.text = title
    }

    private fun initVideo() {
        mVideoView = findViewById(R.id.video_view)
        val controller = TvVideoController(this)
        controller.setEnableOrientation(false)
        controller.addControlComponent(PrepareView(this))
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        val titleView = TitleView(this)
        controller.addControlComponent(titleView)
        val tvControlView = TvControlView(this)
        // The player's own cast button is hidden; casting is started from the device button on
        // this screen.
        tvControlView.findViewById<ImageView>(R.id.cast_screen).visibility = View.GONE
        controller.addControlComponent(tvControlView)
        controller.addControlComponent(GestureView(this))
        controller.setCanChangePosition(true)
        titleView.setTitle("标题")
        controller.addControlComponent(PlayerMonitor())
        mVideoView?.setVideoController(controller)
        mVideoView?.setScreenScaleType(0)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun setResult(programs: List<ProgramEntity>) {
        mAdapter.let {
            it.replaceData(programs)
        }
    }

    /**
     * Every URL requested through getUrl lands here; the cast flag decides whether it goes to the
     * remote device or to the local player, so it must be set before the request is made.
     */
    override fun setPlayUrl(url: String) {
        if (cast) {
            progressCastItem(mProgramEntity!!, url)
        } else {
            mPlayerUrl = url
            video_view_layout.visibility = View.VISIBLE
            mVideoView?.setUrl(mPlayerUrl)
            mVideoView?.addOnStateChangeListener(mOnStateChangeListener)
            mVideoView?.start()
        }
    }

    private fun progressCastItem(vod: ProgramEntity, url: String) {
        if (DeviceManager.getInstance().currClingDevice != null) {
            // Null fields of the entity are passed as the text "null", since toString() is called
            // on nullable values.
            val item = RemoteItem(vod.title.toString(), vod.liveId.toString(), vod.descHead.toString(),
                1000, vod.duration.toString(), "1280x720", url.toString(), true)
            DLNAManager.getInstance().remoteItem = item
            ControlManager.getInstance().playCast(item, object : ControlCallback {
                override fun onSuccess() {
                }

                override fun onError(code: Int, msg: String?) {
                    MessageUtils.showToast("" + msg)
                }
            })
        } else {
            showScreenDialog()
        }

    }

    private val mOnStateChangeListener: VideoView.OnStateChangeListener = object : VideoView.SimpleOnStateChangeListener() {
        override fun onPlayStateChanged(playState: Int) {
            if (playState == 3) {
                val data = mVideoView.getVideoSize() //mVideoView 为播放器对象
                Log.d("==", "视频宽：" + data[0])
                Log.d("===", "视频高：" + data[1])
            }
        }

        override fun onPlayerStateChanged(playerState: Int) {

        }
    }

    /**
     * A successful ExclusiveFragmentEvent reloads the list with the same title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(event: ExclusiveFragmentEvent) {
        if (event.success) {
            start()
        }
    }

    /**
     * Only when the activity is finishing are the controller and player reference dropped; an
     * ordinary pause keeps the player.
     */
    override fun onPause() {
        if (this.isFinishing) {
            mVideoView.setVideoController(null)
            mVideoView = null
        }
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenMessage(screen: ContractEvent) {
        if (screen.eventStatus == ScreenEnum.SCREEN) {
            LoggerUtils.e("==>>", "投屏设备列表")
            LoggerUtils.e("==>>", "" + DeviceManager.getInstance().clingDeviceList.size)
            showScreenDialog()
        }
    }

    private fun showScreenDialog() {
        val fragmentManager = supportFragmentManager
        val screenDialog = ScreenDialog.newInstance()
        // mPlayerUrl stays null until the first local playback URL arrives.
        screenDialog.mLiveId = mPlayerUrl
        screenDialog.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
        // Uses a 458dp height, or wraps the content if dip2px gives null.
        screenDialog.mHeight = DisplayManager.dip2px(458f) ?: ViewGroup.LayoutParams.WRAP_CONTENT
        screenDialog.mGravity = Gravity.BOTTOM
        screenDialog.show(fragmentManager, "screenDialog")
    }

    /**
     * Turning casting on pauses the local player and, once a device is selected, asks for the
     * channel URL without start or end times; setPlayUrl then sends it to the device. With no
     * device selected, only the device picker opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(castEvent: CastEvent) {
        cast = castEvent.getmCast()
        if (castEvent.getmCast()) {
            mVideoView?.pause()
            if(DeviceManager.getInstance().currClingDevice == null){
                showScreenDialog()
            }else {
                mPresenter.let { presenter ->
                    presenter.getUrl("3", mProgramEntity!!.channelId, null, null)
                }
                mVideoScreen.visibility = View.VISIBLE
            }
        } else {
            mPresenter.let { presenter ->
                presenter.getUrl("3", mProgramEntity!!.channelId, null, null)
            }
            mVideoScreen.visibility = View.GONE
            ControlManager.getInstance()
                .stopCast(object : ControlCallback {
                    override fun onSuccess() {

                    }

                    override fun onError(code: Int, msg: String?) {

                    }
                })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message: Token) {
        DialogUtils.showLoginDialog(supportFragmentManager)
    }

    /**
     * The player is released before finishing, so playback stops even if later lifecycle steps are
     * delayed.
     */
    override fun onBackPressed() {
        if (mVideoView != null) {
            mVideoView?.release()
        }
        finish()
    }
}
