/*
 * Shows one activity's page: a video player above a two-column grid of entries submitted to that
 * activity, plus an upload button for the logged-in user's own video. On start, JoinPresenter is
 * asked for an upload signature and the first page of entries. setVideos fills the adapter, then
 * asks for each entry's like status; the answers come back through setLikeData. An upload runs
 * storageTask, then chooseFile, onActivityResult and upload(), and the TXUGCPublish listener
 * reports progress and completion. isUpLoad is shared by that listener, the back arrow and the
 * quit dialog, so that leaving during an upload needs confirmation.
 */
package com.hn.catv.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.gson.Gson
import com.hn.catv.Constants
import com.hn.catv.GridDividerItemDecoration
import com.hn.catv.R
import com.hn.catv.dialog.QuiteDialog
import com.hn.catv.event.JoinEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.JoinContract
import com.hn.catv.mvp.model.bean.JoinVod
import com.hn.catv.mvp.model.bean.LikeAndCount
import com.hn.catv.mvp.model.bean.VideoUrl
import com.hn.catv.mvp.presenter.JoinPresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.ui.adapter.JoinVodAdapter
import com.hn.catv.utils.isDoubleClick
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.FileUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.StatusBarUtil
import com.hn.catv.videoupload.TXUGCPublish
import com.hn.catv.videoupload.TXUGCPublishTypeDef
import com.qykj.videocontroller.TvVideoController
import com.qykj.videocontroller.component.CompleteView
import com.qykj.videocontroller.component.ErrorView
import com.qykj.videocontroller.component.GestureView
import com.qykj.videocontroller.component.PrepareView
import com.qykj.videocontroller.component.TitleView
import com.qykj.videocontroller.component.VodControlView
import com.qykj.videoplayer.player.VideoView

import kotlinx.android.synthetic.main.activity_join.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 参加活动
 */
class JoinActivity : VodBaseActivity<VideoView<*>>(), JoinContract.View {
    private val RC_STORAGE_PERM = 123
    /**
     * Request code for the file chooser, matched again in onActivityResult.
     */
    private val REQUEST_EXTERNAL = 124

    private val mPresenter: JoinPresenter by lazy { JoinPresenter() }

    /**
     * Created in initView; cancelled from the quit dialog if an upload is still running.
     */
    internal var mVideoPublish: TXUGCPublish? = null

    /**
     * The list owned by the adapter; addData and replaceData in setVideos change it through
     * mAdapter.
     */
    private var itemListData: MutableList<JoinVod> = ArrayList()

    /**
     * Holds only the most recently received page, not the accumulated list.
     */
    var itemList: List<JoinVod> = ArrayList()

    private val mAdapter: JoinVodAdapter by lazy { JoinVodAdapter(itemListData) }

    /**
     * upload() needs both fields non-empty, so a missing signature or an unresolved path means
     * nothing is published and no error is shown.
     */
    private var mVideoPath: String? = null
    private var uploadSign: String? = null

    private var item: JoinVod? = null

    private var hasMore: Boolean = false
    /**
     * Chooses in setVideos between appending a page and replacing the whole list.
     */
    private var isMore: Boolean = false

    /**
     * Read from the "status" extra, false if absent; true means the user already joined, and the
     * upload button is then disabled.
     */
    private var joinStatus: Boolean = true

    private var cover: String = ""
    private var activityId: String? = null
    private var activityTime: String = ""

    override fun layoutId(): Int = R.layout.activity_join

    /**
     * cover must be read before initVideo, because initVideo loads it into the player's thumbnail.
     */
    override fun initData() {
        mPresenter?.attachView(this)
        cover = intent?.getStringExtra("url") ?: ""
        initVideo()
        StatusBarUtil.darkText(this)
        tv_header_title.text = "${intent?.getStringExtra("title")}"
        activityId = intent?.getStringExtra("activity_id")
        joinStatus = intent?.getBooleanExtra("status", false) ?: false
        activityTime = intent?.getStringExtra("activity_time") ?: ""
        if (joinStatus) {
            vod_upload.text = "已参与"
            vod_upload.isEnabled = false
            vod_upload.setBackgroundResource(R.drawable.bg_act_join)
        }
    }

    /**
     * Builds the player controller with rotation disabled; it hides the start, share and cast
     * buttons, so playback only begins from a grid tap.
     */
    private fun initVideo() {
        mVideoView = findViewById(R.id.video_view)
        val controller = TvVideoController(this)
        controller.setEnableOrientation(false)

        val prepareView = PrepareView(this)
        val thumb = prepareView.findViewById<ImageView>(R.id.thumb)
        val iv_start = prepareView.findViewById<ImageView>(R.id.start_play)
        iv_start.visibility = View.GONE
        // With no "url" extra, cover is empty and the thumbnail gets no image.
        Glide.with(this)
            .load(cover)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(thumb)
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        val titleView = TitleView(this)
        titleView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        controller.addControlComponent(titleView)
        val vodControlView = VodControlView(this)
        vodControlView.findViewById<ImageView>(R.id.cast_screen).visibility = View.GONE
        controller.addControlComponent(vodControlView)
        controller.addControlComponent(GestureView(this))
        controller.setCanChangePosition(true)
        titleView.setTitle("")
        mVideoView?.setVideoController(controller)
    }

    override fun initView() {
        mVideoPublish = TXUGCPublish(this, "independence_android")
        mVideoPublish?.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                // A zero total is skipped to avoid dividing by zero; 250 of 1000 bytes gives
                // 100*250/1000 = 25 percent.
                if (0L != totalBytes) {
                    pbProgress?.progress = (100 * uploadBytes / totalBytes).toInt()
                    if (null != vod_upload) {
                        vod_upload.isEnabled = false
                    }
                    // Marks an upload as running, so the back arrow opens the quit dialog instead
                    // of finishing.
                    isUpLoad = true
                }
            }

            override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
                // The status label is set before the videoId check, which may reset it.
                vod_upload.text = "审核中"
                isUpLoad = false
                // With an empty videoId nothing was published: the button is offered again, and
                // none of the join event, the participation call or the upload record is sent.
                if (result.videoId.isNullOrEmpty()) {
                    vod_upload.text = "上传视频"
                    vod_upload.isEnabled = true
                    return
                }
                // The join event, the participation call and the upload record (videoId and cover
                // URL) all go out only after a successful publish.
                EventBus.getDefault().post(JoinEvent(true, "$activityId"))
                mPresenter?.participate("1", "$activityId")
                mPresenter?.upload(result.videoId, "$activityId", result.coverURL)
            }
        })

        toolbar.setNavigationOnClickListener {
            if (isUpLoad) {
                showQuiteDialog()
            } else {
                finish()
            }
        }

        // Two columns, with the spacing value 34 passed to the divider decoration.
        vodRecycleView?.run {
            layoutManager = GridLayoutManager(this@JoinActivity, 2)
            adapter = mAdapter
            addItemDecoration(GridDividerItemDecoration(34, true))
        }


        // Pull-to-refresh goes back to page 1 before reloading.
        refreshLayout?.setOnRefreshListener {
            mPage = 1
            getVideoList()
        }
        StatusBarUtil.darkText(this)
        vod_upload?.run {
            setOnClickListener {
                // A user who is not logged in gets a Token(false) event, handled by onGetToken
                // below, which shows the login dialog.
                if (preference.getBoolean(Constants.KEY_LOGIN, false)) {
                    storageTask()
                } else {
                    EventBus.getDefault().post(Token(false))
                }
            }
        }
        //活动时间
        actTime?.run {
            text = activityTime
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            item = adapter.getItem(position) as JoinVod
            when (view.getId()) {
                R.id.iv_video_cover -> {
                    if (isDoubleClick()) {
                        return@setOnItemChildClickListener;
                    }
                    // The entry's video.url is a JSON string parsed into VideoUrl; its HD url is
                    // played after the current playback is released.
                    var mVideoUrl = Gson().fromJson(item!!.video.url, VideoUrl::class.java)
                    mVideoView?.release()
                    mVideoView?.setUrl(mVideoUrl.HD.url)
                    mVideoView?.start()

                }
                R.id.iv_like -> {
                    if (isDoubleClick()) {
                        return@setOnItemChildClickListener;
                    }
                    // The tapped like view stays disabled to block repeat requests; position goes
                    // with the request so the presenter can report back through setLike.
                    view.isEnabled = false
                    mPresenter?.like("1", "${item!!.id}", "6", position)
                }
                else -> {

                }
            }
        }
    }

    /**
     * 放弃上传弹框
     */
    private fun showQuiteDialog() {
        // The dialog's confirm action cancels the publish if one is still running, then closes the
        // screen either way.
        val manager = supportFragmentManager
        val dialog = QuiteDialog.newInstance()
        dialog.setMWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setMHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setMGravity(Gravity.CENTER)
        dialog.tvContent = "是否放弃上传并退出？"
        dialog.quiteClick {
            dialog.dismissAllowingStateLoss()
            if (isUpLoad) {
                mVideoPublish?.canclePublish()
            }
            finish()
        }
        dialog.show(manager, "quiteDialog")
    }

    override fun setLike(position: Int) {
        // Updates the item locally instead of reloading: a count of 3 becomes 4. If likeStatus is
        // null, neither value changes.
        val item = mAdapter.getItem(position) as JoinVod
        item.video.likeStatus?.like = true
        item.video.likeStatus?.count = (item.video.likeStatus?.count ?: 0) + 1
        mAdapter?.notifyItemChanged(position)
    }

    /**
     * EasyPermissions calls storageTask again once the permission is granted. This code must equal
     * RC_STORAGE_PERM (123), the code the request below is sent with.
     */
    @AfterPermissionGranted(123)
    fun storageTask() {
        // With the permission already granted the chooser opens at once; otherwise the request
        // goes out, and a grant calls this method again.
        if (EasyPermissions.hasPermissions(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            chooseFile()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "需要文件读取权限",
                RC_STORAGE_PERM,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun start() {
        // The upload signature is requested only when logged in; the entry list loads in every
        // case.
        if (preference.getBoolean(Constants.KEY_LOGIN, false)) {
            mPresenter?.getSign()
            if (joinStatus) {
            }
        }
        getVideoList()
    }

    /**
     * Page requested next; setVideos advances it and a refresh resets it to 1.
     */
    private var mPage = 1

    /**
     * 获取视频列表
     */
    private fun getVideoList() {
        mPresenter?.getVideoList("$mPage", "$activityId")
    }

    /**
     * 选择文件
     */
    private fun chooseFile() {
        // Asks for any openable video content through a system chooser.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "video/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_EXTERNAL)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the chooser's result with RESULT_OK is handled; a cancelled pick does nothing.
        if (requestCode == REQUEST_EXTERNAL && resultCode == Activity.RESULT_OK) {
            var uri = data?.data
            LoggerUtils.e("==>>", "File Uri: $uri")
            if (uri != null) {
                // A null uri leaves mVideoPath unchanged.
                mVideoPath = FileUtils.getRealPathFromUri(this, uri)
            }
            LoggerUtils.e("==>>", "File Path: $mVideoPath")

            // Publishing starts as soon as a file is picked, if the signature has already arrived.
            upload()
        }
    }

    override fun dismissLoading() {

    }

    override fun setSign(sign: String) {
        uploadSign = sign
    }

    override fun setVideos(data: BaseList<JoinVod>) {
        itemList = data.list
        // With a next page, mPage moves to nextPage (pageNum 1, nextPage 2 gives 2); otherwise it
        // stays at the current pageNum.
        hasMore = data.hasNextPage
        if (data.hasNextPage) {
            mPage = data.nextPage
        } else {
            mPage = data.pageNum
        }
        if (isMore) {
            mAdapter?.addData(data.list)
        } else {
            mAdapter?.replaceData(data.list)
        }
        progressData(data.list)
    }

    private fun progressData(list: List<JoinVod>?) {
        // One like-status request per entry; the entry's index in this page is passed as the
        // position that setLikeData uses to find the adapter item.
        list?.forEachIndexed { index, bean ->
            run {
                mPresenter.getLikeStatus(bean, "6", index)
            }
        }
        // Ends the refresh indicator after each page arrives.
        refreshLayout?.finishRefresh(1000)
    }

    override fun setLikeData(position: Int, data: LikeAndCount) {
        val item = mAdapter.getItem(position) as JoinVod
        // Replaces the whole like status with the server's value and rebinds that row.
        item.video.likeStatus = data
        mAdapter?.notifyItemChanged(position)
    }

    private fun upload() {
        // The publish parameters take the signature, the resolved local path and an empty cover
        // path.
        if (!uploadSign.isNullOrEmpty() && !mVideoPath.isNullOrEmpty()) {
            val mParam = TXUGCPublishTypeDef.TXPublishParam()
            mParam.signature = uploadSign
            mParam.videoPath = mVideoPath
            mParam.coverPath = ""
            mVideoPublish?.publishVideo(mParam)
        }
    }

    /**
     * Runs on the main thread, because it shows a dialog through the fragment manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message: Token) {
        DialogUtils.showLoginDialog(supportFragmentManager)
    }

    override fun showLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    /**
     * Set true by publish progress and false on completion; read by the back arrow and the quit
     * dialog.
     */
    private var isUpLoad = false
}
