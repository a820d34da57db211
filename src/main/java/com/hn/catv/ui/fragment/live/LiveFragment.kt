/*
 * Shows a paged list of live and on-demand items with inline playback in each row, opening a
 * detail page with a shared-element transition, casting to a DLNA device and sharing. Row taps set
 * the current position and player container; then either startPlay runs directly or the presenter
 * fetches a play URL and calls back setPlayUrl, which plays inline or opens the detail page. One
 * video view is kept in the video view manager under the key "seamless", so startPlay,
 * restoreVideoView and the detail hand-off all work on the same player. EventBus handlers react to
 * cast, share, dialog, scroll-top and back-from-detail events, and most act only while this page
 * is shown.
 */
package com.hn.catv.ui.fragment.live

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.classic.common.MultipleStatusView
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.dialog.ProgramDialog
import com.hn.catv.dialog.ScreenDialog
import com.hn.catv.event.DialogEvent
import com.hn.catv.event.ScrollTopEvent
import com.hn.catv.event.VodBack
import com.hn.catv.mvp.contract.TvContract
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.TvPresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.player.Utils
import com.hn.catv.ui.activity.LiveDetailActivity
import com.hn.catv.ui.fragment.RecyclerViewFragment
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.DisplayManager
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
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
import com.qykj.videocontroller.event.ShareEvent
import com.qykj.videoplayer.player.VideoView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the TvContract view: the presenter calls back setList, setPlayUrl, showError and
 * dismissLoading on it.
 */
class LiveFragment : RecyclerViewFragment(), TvContract.View {

    /**
     * Created on first use; initView attaches it to this view and onDestroy detaches it.
     */
    private val mPresenter: TvPresenter by lazy {
        TvPresenter()
    }

    private var mController: TvVideoController? = null

    private var mControllerView: TvControlView? = null

    override val apiUrl: String? get() = arguments?.getString("apiUrl")

    override val columnId: String? get() = arguments?.getString("columnId")

    private var sharedView: View? = null

    private var videoBean: VodEntity? = null

    /**
     * Row last tapped on its player container or named by a VodBack event. Casting and full-screen
     * sharing read it, and -1 means no row yet.
     */
    private var mPosition = -1

    /**
     * Row whose live URL is being fetched for the detail page; setPlayUrl opens detail only when
     * it is not -1.
     */
    private var selectPosition = -1

    /**
     * URL that startPlay hands to the video view; showScreenDialog also passes it to the cast
     * dialog.
     */
    private var mPlayerUrl = ""

    /**
     * Set on every row click so that pause skips the base pause and the next resume only clears
     * the flag.
     */
    private var mSkipToDetail = false

    /**
     * Read back with getSerializable because getInstance stores it with putSerializable; it is
     * null when no type was given.
     */
    override val type: Int? get() = arguments?.getSerializable("type") as Int?

    private val top: String? get() = arguments?.getString("top")

    private var pDialog: ProgramDialog? = null

    /**
     * Row currently marked as casting (its screen flag is true); -1 when none.
     */
    private var mCastPosition = -1

    /**
     * The idle play state marks a release. Resetting mCurPos to -1 lets the next startPlay on any row run
     * in full instead of returning early.
     */
    override fun initVideoView() {
        mVideoView?.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                //监听VideoViewManager释放，重置状态
                if (playState == VideoView.STATE_IDLE) {
                    Utils.removeViewFormParent(mVideoView)
                    mLastPos = mCurPos
                    mCurPos = -1
                }
            }
        })
        // The controller and its components are built once here. The video view is registered
        // under "seamless", the key that startPlay and restoreVideoView also use.
        mController = TvVideoController(requireActivity())
        mErrorView = ErrorView(activity)
        mController?.addControlComponent(mErrorView)
        mCompleteView = CompleteView(requireActivity())
        mController?.addControlComponent(mCompleteView)
        mTitleView = TitleView(requireActivity())
        mController?.addControlComponent(mTitleView)
        mControllerView = TvControlView(requireActivity())
        mController?.addControlComponent(mControllerView)
        mController?.addControlComponent(GestureView(requireActivity()))
        mController?.setEnableOrientation(false)
        mVideoView?.setVideoController(mController)
        videoViewManager?.add(mVideoView, "seamless")
    }

    companion object {
        /**
         * type may be null; lazyLoad passes it on unchanged.
         */
        fun getInstance(apiUrl: String, columnId: String, type: Int?, top: String): LiveFragment {
            val fragment = LiveFragment()
            // The values live in the arguments, which the system keeps when it re-creates the page.
            fragment.apply {
                arguments = Bundle().apply {
                    putSerializable("type", type)
                    putString("apiUrl", apiUrl)
                    putString("columnId", columnId)
                    putString("top", top)
                }
            }
            return fragment
        }
    }


    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        //播放
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mSkipToDetail = true
            mPlayerContainer = view.findViewById<FrameLayout>(R.id.mPlayerContainer)
            videoBean = adapter.getItem(position) as VodEntity
            sharedView = view.findViewById<View>(R.id.mPlayerContainer)
            if (videoBean != null) {
                // Mode "1" fetches the live URL first and the detail page opens later in
                // setPlayUrl. Mode "2" opens it at once, with broadcast as the URL. Any other mode
                // does nothing.
                when (videoBean?.playMode) {
                    //直播
                    "1" -> {
                        getUrl(videoBean!!.channelId, true, position)
                    }
                    "2" -> {
                        goDetailActivity(
                            videoBean!!.title,
                            videoBean!!.description,
                            videoBean!!.openChat,
                            videoBean!!.groupId,
                            position,
                            videoBean!!.broadcast,
                            sharedView!!
                        )
                    }
                }
            }
        }
        //分享、投屏
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val videoBean = adapter.getItem(position) as VodEntity
            when (view.id) {
                // Tapping the cover opens the device-selection cast dialog.
                R.id.mCover -> {
                    showScreenDialog()
                }
                R.id.mPlayerContainer -> {
                    mPlayerContainer = view as FrameLayout
                    mPosition = position
                    // For "1" the URL is fetched and setPlayUrl starts playback at mPosition. For
                    // "2" the stored playerUrl plays straight away.
                    when (videoBean.playMode) {
                        //直播
                        "1" -> getUrl(videoBean.channelId, false, mPosition)
                        "2" -> {
                            mPlayerUrl = videoBean.playerUrl
                            startPlay(position)
                        }
                    }
                }
                // Calls the cast handler directly with a false flag, so it takes the non-cast
                // branch of onGetMessage(CastEvent).
                R.id.play -> {
                    //投屏,先判断有没有设备正在投屏，未投屏则弹出搜索dialog
                    onGetMessage(CastEvent(false))
                }
                R.id.share_more -> {
                    //分享
                    shareAction(videoBean)
                }
            }
        }
        // Each load-more request calls lazyLoad, which asks for mNextPage.
        mAdapter?.setOnLoadMoreListener({ lazyLoad() }, mRecyclerView)
    }

    /**
     * If the clicked row is the one already playing (mCurPos == position), only seamless_play=true
     * is sent and the player is left running. Otherwise the player is released, the URL is passed
     * and mCurPos becomes the row. Example: while row 2 plays, tapping row 2 sends
     * seamless_play=true; tapping row 5 releases the player, sends the URL and sets mCurPos to 5.
     */
    private fun goDetailActivity(
        title: String?,
        description: String?,
        openChat: Int,
        groupId: String?,
        position: Int,
        url: String?,
        sharedView: View
    ) {
        val intent = Intent(requireActivity(), LiveDetailActivity::class.java)
        intent.run {
            val bundle = Bundle()
            bundle.run {
                putString("title", title)
                putString("description", description)
                putInt("openChat", openChat)
                putString("groupId", groupId)
                if (mCurPos == position) {
                    putBoolean("seamless_play", true)
                } else {
                    mVideoView?.release()
                    mController?.setPlayState(VideoView.STATE_IDLE)
                    putBoolean("seamless_play", false)
                    putString("url", url)
                    mCurPos = position
                }
            }
            putExtras(bundle)
        }
        // "player_container" is the shared-element name the transition uses for sharedView.
        val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(),
            sharedView,
            "player_container"
        )
        ActivityCompat.startActivity(requireActivity(), intent, compat.toBundle())
    }

    /**
     * Stores the row so setPlayUrl knows which item the fetched URL belongs to.
     */
    private fun getUrl(channelId: String, isGoDetail: Boolean, position: Int) {
        this.selectPosition = position
        mPresenter.getPlayUrl("3", channelId, isGoDetail)
    }

    /**
     * If a shared-element exit transition exists, restoring waits for it to end. Otherwise the
     * player is restored at once, but only when it is still playing.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (addTransitionListener()) {
                return
            }
        }
        if (mVideoView?.isPlaying == true) {
            restoreVideoView()
        }
    }

    /**
     * Returns true only when a listener was attached. The listener removes itself on end or cancel
     * so it fires once, and a cancelled transition restores nothing.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun addTransitionListener(): Boolean {
        val transition = requireActivity().window.sharedElementExitTransition
        if (transition != null) {
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition?) {
                    restoreVideoView()
                    transition?.removeListener(this)
                }

                override fun onTransitionResume(transition: Transition?) {
                }

                override fun onTransitionPause(transition: Transition?) {
                }

                override fun onTransitionCancel(transition: Transition?) {
                    transition?.removeListener(this)
                }

                override fun onTransitionStart(transition: Transition?) {
                }
            })
            return true
        }
        return false
    }

    /**
     * Takes the shared player back from the manager and puts it at index 0 of the row container.
     */
    private fun restoreVideoView() {
        mVideoView = videoViewManager?.get("seamless")
        if (mVideoView != null) {
            Utils.removeViewFormParent(mVideoView)
            mPlayerContainer?.addView(mVideoView, 0)

            //把PrepareView重新放进控制器
            val v = mPlayerContainer?.getChildAt(1)
            if (v != null) {
                mController?.addControlComponent(v as PrepareView?, true)
                // Syncs the controller with the player's current play and player states so its
                // components show what the player is already doing.
                mController?.setPlayState(mVideoView?.currentPlayState!!)
                mController?.setPlayerState(mVideoView?.currentPlayerState!!)
            } else {
                Log.e("==>>", "v is null ~")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenMessage(screen: ContractEvent) {
        // Every page receives the event; only the visible one opens the dialog.
        if (screen.eventStatus == ScreenEnum.SCREEN && isShownToUser)
            showScreenDialog()
    }

    /**
     * In landscape the dialog is 458dp wide; otherwise it fills the width. The height is 458dp.
     * Either size falls back to WRAP_CONTENT when dip2px gives null, and the dialog sits at the
     * bottom.
     */
    private fun showScreenDialog() {
        val ft = childFragmentManager
        val screenDialog = ScreenDialog.newInstance()
        screenDialog.mLiveId = mPlayerUrl
        screenDialog.apply {
            setMWidth(if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) DisplayManager.dip2px(
                458F
            )
                    ?: WindowManager.LayoutParams.WRAP_CONTENT else WindowManager.LayoutParams.MATCH_PARENT)
            setMHeight(DisplayManager.dip2px(458F) ?: WindowManager.LayoutParams.WRAP_CONTENT)
            setMGravity(Gravity.BOTTOM)
        }.show(ft, "screenDialog")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(vod: VodBack) {
        mPosition = vod.position
        // findViewByPosition returns null for a row that is not laid out, which leaves
        // mPlayerContainer null.
        val item = mRecyclerView?.layoutManager?.findViewByPosition(mPosition)
        mPlayerContainer = item?.findViewById<FrameLayout>(R.id.mPlayerContainer)
        mPresenter.getUrl("1", vod.id, vod.startTime, vod.endTime)
    }

    /**
     * The detail branch uses videoBean and sharedView saved by the last row click. The inline
     * branch plays at mPosition whether or not the URL changed.
     */
    override fun setPlayUrl(url: String, isGoDetail: Boolean) {
        if (isGoDetail) {
            if (selectPosition != -1) {
                goDetailActivity(
                    videoBean!!.title,
                    videoBean!!.description,
                    videoBean!!.openChat,
                    videoBean!!.groupId,
                    selectPosition,
                    url,
                    sharedView!!
                )
            }
        } else {
            if (mPlayerUrl == url) {
                LoggerUtils.e("==>>", "url 相等")
            } else {
                mPlayerUrl = url
            }
            startPlay(mPosition)
        }
    }

    /**
     * The controller is re-attached first, even when the method returns early because this row
     * already plays.
     */
    override fun startPlay(position: Int) {
        mVideoView?.setVideoController(mController)
        if (mCurPos == position) return
        // Only one row plays at a time, so the previous row's player is released before the new
        // URL is set.
        if (mCurPos != -1) {
            releaseVideoView()
        }
        mVideoView?.setUrl(mPlayerUrl)
        // The prepare view must be child 0 before the player is inserted. An empty container
        // returns here, after setUrl but before start.
        val prepareView = mPlayerContainer?.getChildAt(0) ?: return
        mController!!.addControlComponent(prepareView as PrepareView?, true)
        Utils.removeViewFormParent(mVideoView)
        mPlayerContainer?.addView(mVideoView, 0)
        // Registered again so restoreVideoView and the detail page hand-off find the same player.
        videoViewManager?.add(mVideoView, "seamless")
        mController?.addControlComponent()
        mControllerView?.setMute(false)
        mVideoView?.start()
        mCurPos = position
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(dialog: DialogEvent) {
        LoggerUtils.e("===", "DialogEvent()")
        if (dialog.dissmiss) {
            // dismissAllowingStateLoss does not throw if the fragment state has already been
            // saved.
            pDialog?.dismissAllowingStateLoss()
            pDialog = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(castEvent: CastEvent) {
        LoggerUtils.e("==>>", "投屏")
        // Every page hears the event; only the one shown casts its row.
        if (!isShownToUser) return
        //如果投屏item不为空，则将其置为false
        if (mCastPosition != -1) {
            val castItem = mAdapter?.getItem(mCastPosition) as VodEntity
            castItem.screen = false
            mAdapter?.notifyItemChanged(mCastPosition)
        }
        mCastPosition = mPosition
        LoggerUtils.e("===", "CastEvent()" + mCastPosition)
        if (mCastPosition == -1) {
            return
        }
        //满足投屏条件
        val item = mAdapter?.getItem(mCastPosition) as VodEntity
        // For a true event, local playback pauses first. With no selected device the picker opens;
        // otherwise the row is marked and its broadcast URL is sent.
        if (castEvent.getmCast()) {
            mVideoView?.pause()
            //打开选择设备dialog
            if (DeviceManager.getInstance().currClingDevice == null) {
                showScreenDialog()
            } else {
                val item = mAdapter?.getItem(mCastPosition) as VodEntity
                item.screen = true
                progressCastItem(item, item.broadcast)
                mAdapter?.notifyItemChanged(mCastPosition)
            }
        } else {
            // For a false event, progressCastItem still casts or opens the picker, then the flag
            // is set to false and stopCast is called.
            progressCastItem(item, item.broadcast)
            mAdapter?.notifyItemChanged(mCastPosition)
            item.screen = castEvent.getmCast()
            ControlManager.getInstance().stopCast(object : ControlCallback {
                override fun onSuccess() {
                }

                override fun onError(code: Int, msg: String?) {
                }
            })
        }
        // Refreshes the row that is playing locally, which can differ from the cast row.
        mAdapter?.notifyItemChanged(mCurPos)
    }

    /**
     * Casts only when a device is selected and opens the picker otherwise. The RemoteItem carries
     * fixed values for its numeric field and size, and the URL is the broadcast passed in.
     */
    private fun progressCastItem(vod: VodEntity, url: String?) {
        if (DeviceManager.getInstance().currClingDevice != null) {
            val item = RemoteItem(
                vod.title.toString(), vod.liveId.toString(), vod.name.toString(), 1000L,
                vod.duration.toString(), "1280x720", url.toString(), true
            )
            DLNAManager.getInstance().setRemoteItem(item)
            ControlManager.getInstance().playCast(item, object : ControlCallback {
                override fun onSuccess() {}
                override fun onError(code: Int, msg: String?) {
                    MessageUtils.showToast("" + msg)
                }
            })
        } else {
            showScreenDialog()
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // The toast always shows; the status view then shows a no-network page only for
        // NETWORK_ERROR and a generic error page for any other code.
        MessageUtils.showToast(errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun error(errorCode: Int) {
        super<TvContract.View>.error(errorCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun lazyLoad() {
        // Requests nothing unless both apiUrl and columnId are non-empty; the page number comes
        // from mNextPage.
        if (!apiUrl.isNullOrEmpty() && !columnId.isNullOrEmpty()) {
            mPresenter.requestRankList(
                apiUrl!!,
                columnId!!,
                type,
                "1",
                mNextPage.toString(),
                Constants.mPageSize.toString()
            )
        }
    }

    override fun setIsFollow(isFollow: Boolean, position: Int?) {
    }

    override fun setTop(topList: List<VodEntity>) {
    }

    override fun setList(itemList: BaseList<VodEntity>, isMore: Boolean) {
        requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
        loadingMore = false
        hasMore = itemList.hasNextPage
        // When there is no next page, mNextPage keeps its value and load-more is turned off.
        mNextPage = if (itemList.hasNextPage) itemList.nextPage else mNextPage
        mAdapter?.setEnableLoadMore(hasMore)
        // isMore appends a page; otherwise the list is replaced, as after a refresh.
        if (isMore) {
            mAdapter?.addData(itemList.list)
            mAdapter?.loadMoreComplete()
        } else {
            mAdapter?.replaceData(itemList.list)
            mAdapter?.loadMoreComplete()
        }
        mRefreshView?.finishRefresh(100)

        // Removes existing footers before adding one, so repeated loads leave exactly one footer,
        // and only when the list is not empty.
        mAdapter?.run {
            if (itemCount != 0) {
                val footerView = layoutInflater.inflate(R.layout.view_footer, null)
                removeAllFooterView()
                addFooterView(footerView)
            }
        }
    }

    override fun showLoading() {
        if (!this.isRefresh) {
            isRefresh = false
        }
    }

    override fun dismissLoading() {
        // Ends both refresh and load-more animations after 100 ms.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh(100)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishLoadMore(100)
    }

    /**
     * While mSkipToDetail is set, the base pause is skipped and the player keeps its state.
     */
    override fun pause() {
        if (!mSkipToDetail) {
            super.pause()
        }
    }

    /**
     * The first resume after a row click only clears the flag; later ones run the base resume.
     */
    override fun resume() {
        if (mSkipToDetail) {
            mSkipToDetail = false
        } else {
            super.resume()
        }
    }

    /**
     * Releases the player only when it sits at index 0 of the current container and is not in full
     * screen.
     */
    fun removeVideoView() {
        val view: View? = mPlayerContainer?.getChildAt(0)
        if (view != null && view == mVideoView) {
            mVideoView?.let {
                if (!it.isFullScreen) {
                    releaseVideoView()
                }
            }
        }
    }

    private fun shareAction(data: VodEntity) {
        DialogUtils.showShareDialog(
            childFragmentManager,
            "${data.liveId}",
            "${data.contentType}",
            "${data.shareLink}"
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareMessage(message: ShareEvent) {
        // Shares the row at mPosition, the last row picked for playback, and does nothing while it
        // is -1.
        LoggerUtils.e("==>>", "当前视频播放下标: $mPosition")
        if (mPosition == -1) {
            return
        }
        val item = mAdapter?.getItem(mPosition)
        item?.let {
            DialogUtils.showFullShareDialog(
                childFragmentManager,
                "${it.liveId}",
                "${it.contentType}",
                "${it.shareLink}"
            )
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollTop(scrollTopEvent: ScrollTopEvent) {
        // Reacts only to events with index 3. It scrolls to the top and starts a refresh after 200
        // ms.
        if (scrollTopEvent.index == 3) {
            mRecyclerView?.scrollToPosition(0)
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.autoRefresh(200)
        }
    }

    override fun setCastUrl(murl: String) {
    }
}
