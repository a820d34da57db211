/*
 * Shows a paged list of live TV channels, plays the chosen row inline with one shared video view,
 * and can cast that row to a DLNA device. A tap on a row's player container stores the container
 * and the row index, then asks TvPresenter for a URL. The presenter answers through setPlayUrl,
 * and startPlay moves mVideoView into the stored container. EventBus messages drive the share,
 * screen-picker, program-guide and cast flows, and all of them read the shared mPosition, mCurPos
 * and mPlayerContainer. lazyLoad requests the page in mNextPage, and setList merges it with the
 * top items from setTop.
 */
package com.hn.catv.ui.fragment.tv

import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.classic.common.MultipleStatusView
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.dialog.ProgramDialog
import com.hn.catv.dialog.ScreenDialog
import com.hn.catv.event.DialogEvent
import com.hn.catv.event.ProgramEvent
import com.hn.catv.event.VodBack
import com.hn.catv.mvp.contract.TvContract
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.TvPresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.player.Utils
import com.hn.catv.ui.fragment.RecyclerViewFragment
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.DisplayManager
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.ScreenManager
import com.hn.screen.callback.ControlCallback
import com.hn.screen.manager.ControlManager
import com.hn.screen.manager.DLNAManager
import com.hn.screen.manager.DeviceManager
import com.hn.screen.entity.RemoteItem
import com.qykj.videocontroller.TvVideoController
import com.qykj.videocontroller.component.CompleteView
import com.qykj.videocontroller.component.ContractEvent
import com.qykj.videocontroller.component.ErrorView
import com.qykj.videocontroller.component.GestureView
import com.qykj.videocontroller.component.PrepareView
import com.qykj.videocontroller.component.ScreenEnum
import com.qykj.videocontroller.component.ScreenView
import com.qykj.videocontroller.component.TitleView
import com.qykj.videocontroller.component.TvControlView
import com.qykj.videocontroller.event.CastEvent
import com.qykj.videocontroller.event.ShareEvent
import com.qykj.videoplayer.player.VideoView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TvFragment : RecyclerViewFragment(), TvContract.View {

    /**
     * These getters read the arguments bundle on every access, so they return whatever getInstance
     * stored there, or null when the key is missing.
     */
    override val type: Int? get() = arguments?.getSerializable("type") as Int?
    override val columnId: String? get() = arguments?.getString("columnId")
    override val apiUrl: String? get() = arguments?.getString("apiUrl")

    private val top: String? get() = arguments?.getString("top")
    /**
     * Created on first use; initView attaches this fragment as its view before any request is
     * made.
     */
    private val mPresenter by lazy { TvPresenter() }

    /**
     * Last URL passed to setPlayUrl, used to spot repeated requests and handed to the screen
     * dialog as its live id.
     */
    private var mPlayerUrl = ""
    /**
     * Set only by getInstance on the instance itself, not in the arguments, and read only for
     * logging; it keeps -1 when the fragment is built any other way.
     */
    private var mViewPageIndex = -1

    /**
     * super<TvContract.View> picks the interface's default error handling instead of
     * RecyclerViewFragment's.
     */
    override fun error(status: Int) {
        super<TvContract.View>.error(status)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The flag is stored before the adapter refresh so the cast handler sees the current
        // visibility.
        mIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            LoggerUtils.e("====>>>", "${javaClass.simpleName}当前viewPage:$mViewPageIndex")
            mAdapter?.notifyDataSetChanged()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Together with isShownToUser, this gates cast events, so only the visible page reacts to
     * them.
     */
    private var mIsVisibleToUser = false
    /**
     * While true, pause does nothing and the next resume only clears the flag, so the player keeps
     * its state across one pause/resume cycle.
     */
    private var mSkipToDetail = false

    override fun initVideoView() {
        mVideoView?.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // idle: detach the player and forget the current position
                    VideoView.STATE_IDLE -> {
                        Utils.removeViewFormParent(mVideoView)
                        // Keeping the old row in mLastPos and setting mCurPos to -1 lets a later
                        // startPlay on the same row start again instead of returning early.
                        this@TvFragment.mLastPos = this@TvFragment.mCurPos
                        this@TvFragment.mCurPos = -1
                    }
                }
            }
        })
        mController = TvVideoController(requireActivity())
        mErrorView = ErrorView(activity)
        mController?.addControlComponent(mErrorView)
        mCompleteView = CompleteView(requireActivity())
        mController?.addControlComponent(mCompleteView)
        mControllerView = TvControlView(requireActivity())
        mController?.addControlComponent(mControllerView)
        val gestureView = GestureView(requireActivity())
        // The gesture component is put into live mode, matching the channel streams played here.
        gestureView.setIsLive(true)
        mController?.addControlComponent(gestureView)
        // Orientation switching is turned off for this controller.
        mController?.setEnableOrientation(false)
        mScreenView = ScreenView(requireActivity())
        mController?.addControlComponent(mScreenView)
        mTitleView = TitleView(requireActivity())
        mController?.addControlComponent(mTitleView)
        mVideoView?.setVideoController(mController)
    }

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        // Rows report child clicks here. The container and the position must be saved before
        // getUrl, because setPlayUrl and startPlay later read them when the presenter answers.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as VodEntity
            when (view.id) {
                R.id.mPlayerContainer -> {
                    mPlayerContainer = view as FrameLayout
                    mPosition = position
                    mPresenter.getUrl("3", item.channelId, null, null)
                }
                R.id.tv_program -> {
                    // Calls the private ProgramEvent overload directly, not through the event bus.
                    onGetMessage(ProgramEvent(item, position))
                }
                R.id.share_more -> {
                    shareAction(item)
                }
            }
        }
        // Load-more reuses lazyLoad, which requests the page held in mNextPage.
        mAdapter?.setOnLoadMoreListener({
            lazyLoad()
        }, mRecyclerView)
    }

    private fun shareAction(data: VodEntity?) {
        // A null item does nothing. Each field goes through toString, so a null field arrives in
        // the dialog as the text "null".
        data?.run {
            DialogUtils.showShareDialog(
                childFragmentManager,
                liveId.toString(),
                contentType.toString(),
                shareLink.toString()
            )
        }
    }

    /**
     * A share from the player's own controls uses the row at mPosition. A value of -1 means no row
     * has been chosen yet, so nothing is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareMessage(message: ShareEvent) {
        LoggerUtils.e("==>>", "当前视频播放下标: $mPosition")
        if (mPosition == -1)
            return
        val item = mAdapter?.getItem(mPosition) ?: return
        DialogUtils.showFullShareDialog(
            childFragmentManager,
            item.liveId.toString(),
            item.contentType.toString(),
            item.shareLink.toString()
        )
    }

    override fun pause() {
        if (!mSkipToDetail) {
            super.pause()
        }
    }

    override fun resume() {
        if (mSkipToDetail) {
            mSkipToDetail = false
        } else {
            super.resume()
        }
    }

    /**
     * On Lollipop and later, if the activity has a shared-element exit transition, the video is
     * restored when that transition ends. Otherwise it is restored at once, but only if it is
     * still playing.
     */
    override fun onStart() {
        super.onStart()
        val isAddListener =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addTransitionListener()
            } else {
                false
            }
        if (!isAddListener) {
            if (mVideoView?.isPlaying == true) {
                restoreVideoView()
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun addTransitionListener(): Boolean {
        val transition = requireActivity().window.sharedElementExitTransition
        if (transition != null) {
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition?) {}
                override fun onTransitionEnd(transition: Transition?) {
                    restoreVideoView()
                    // The listener removes itself, so one registration restores at most once. A
                    // cancelled transition removes it without restoring.
                    transition?.removeListener(this)
                }

                override fun onTransitionCancel(transition: Transition?) {
                    transition?.removeListener(this)
                }

                override fun onTransitionPause(transition: Transition?) {}
                override fun onTransitionResume(transition: Transition?) {}
            })
            return true
        }
        return false
    }

    private fun restoreVideoView() {
        // Puts the video back at index 0 of the saved container. The PrepareView that startPlay
        // found at index 0 then sits at index 1 and is re-added to the controller with the current
        // play and player states.
        Utils.removeViewFormParent(mVideoView)
        if (mPlayerContainer != null) {
            mPlayerContainer?.addView(mVideoView, 0)
            val v = mPlayerContainer?.getChildAt(1)
            if (v != null) {
                mController?.addControlComponent(v as PrepareView, true)
                mController?.setPlayState(mVideoView!!.currentPlayState)
                mController?.setPlayerState(mVideoView!!.currentPlayerState)
                // The controller is attached again 100 ms later, posted on the RecyclerView.
                mRecyclerView?.postDelayed({ mVideoView?.setVideoController(mController) }, 100)
            } else {
                Log.e("==>>", "v is null ~")
            }
        }
    }

    /**
     * The program dialog that is currently shown. VodBack events are ignored unless it is added.
     */
    private var pDialog: ProgramDialog? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenMessage(screen: ContractEvent) {
        // Only the SCREEN status opens the device picker, and only while this page is shown.
        if (screen.eventStatus == ScreenEnum.SCREEN && isShownToUser) {
            showScreenDialog()
        }
    }

    private fun showScreenDialog() {
        val dialog = ScreenDialog.newInstance()
        // With no video view, or one not in full screen, the width is MATCH_PARENT. In full screen
        // it is 458 dp converted to pixels, or WRAP_CONTENT when dip2px returns null.
        dialog.mWidth =
            if (mVideoView == null) ViewGroup.LayoutParams.MATCH_PARENT else if (mVideoView?.isFullScreen == true) DisplayManager.dip2px(
                458f
            ) ?: ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        dialog.mLiveId = mPlayerUrl
        dialog.mHeight = DisplayManager.dip2px(458f) ?: ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.mGravity = Gravity.BOTTOM
        dialog.show(childFragmentManager, "screenDialog")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(vod: VodBack) {
        // A pick from the program guide replays that row with type "1" and the chosen start and
        // end times. If the row is not laid out, the container becomes null and startPlay returns
        // before starting.
        if (pDialog?.isAdded != true) return
        mPosition = vod.position
        val v = mRecyclerView?.layoutManager?.findViewByPosition(vod.position)
        mPlayerContainer = v?.findViewById(R.id.mPlayerContainer)
        mPresenter.getUrl("1", vod.id, vod.startTime, vod.endTime)
    }

    override fun setPlayUrl(url: String, isGoDetail: Boolean) {
        // The same URL is ignored while its row plays, so a repeated request for the playing item
        // does not restart it; a row that went idle starts again.
        if (mPlayerUrl == url && mCurPos == mPosition) {
            LoggerUtils.e("==>>", "url 相等")
        } else {
            // Stored before startPlay, which hands mPlayerUrl to the video view.
            mPlayerUrl = url
            releaseVideoView()
            startPlay(mPosition)
        }
    }

    override fun startPlay(position: Int) {
        // The controller is attached again even when the call returns early on the next line.
        mVideoView?.setVideoController(mController)
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        mVideoView?.setUrl(mPlayerUrl)
        // A container with no child, or a null container, stops here after setUrl, leaving mCurPos
        // unchanged.
        val v = mPlayerContainer?.getChildAt(0) ?: return
        mController?.addControlComponent(v as PrepareView, true)
        Utils.removeViewFormParent(mVideoView)
        mPlayerContainer?.addView(mVideoView, 0)
        // Registers the view with the shared manager under the tag "tv".
        videoViewManager?.add(mVideoView, "tv")

        mController?.addControlComponent()
        // Each new start is unmuted.
        mControllerView?.setMute(false)

        mVideoView?.start()
        // Set only after a successful start, so setPlayUrl can compare it with mPosition to detect
        // the row that is already playing.
        mCurPos = position
    }

    private var mController: TvVideoController? = null
    private var mControllerView: TvControlView? = null

    /**
     * Items from setTop, inserted ahead of the first page.
     */
    private var mTopList: MutableList<VodEntity> = mutableListOf()

    /**
     * Builds the program dialog for one row and keeps it in pDialog, so VodBack and DialogEvent
     * can find it later.
     */
    private fun onGetMessage(program: ProgramEvent) {
        val dialog = ProgramDialog.newInstance()
        pDialog = dialog
        dialog.playPosition = program.position
        dialog.tvName = program.vod.title.toString()
        dialog.mChannelId = program.vod.channelId.toString()
        dialog.mLiveId = program.vod.liveId.toString()
        dialog.mTitle = program.vod.title.toString()
        dialog.mIcon = program.vod.icon.toString()
        dialog.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.mHeight = DisplayManager.dip2px(458f) ?: ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.mGravity = Gravity.BOTTOM
        dialog.show(childFragmentManager, "teaserDialog")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(dialog: DialogEvent) {
        // The flag is nullable, so only an explicit true dismisses. dismissAllowingStateLoss lets
        // this run after state has been saved.
        if (dialog.dissmiss == true) {
            pDialog?.dismissAllowingStateLoss()
            pDialog = null
        }
    }

    /**
     * Both positions start from ScreenManager.getPosition().
     */
    private var mPosition: Int = ScreenManager.getPosition()
    /**
     * A copy of mPosition taken when casting starts; setCastUrl uses it to build the cast item for
     * that row.
     */
    private var mCastPosition: Int = ScreenManager.getPosition()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(castEvent: CastEvent) {
        // Turning cast on with no current device opens the picker. With a device, the player shows
        // the device name, switches to screen mode and requests a cast URL, which comes back
        // through setCastUrl. Turning cast off reloads the local URL with type "3" and asks the
        // control manager to stop casting.
        if (mIsVisibleToUser && isShownToUser) {
            mCastPosition = mPosition
            if (mCastPosition == -1) return
            val item = mAdapter?.getItem(mCastPosition) as VodEntity
            if (castEvent.getmCast()) {
                //开启投屏
                if (DeviceManager.getInstance().currClingDevice == null) {
                    showScreenDialog()
                } else {
                    DeviceManager.getInstance()?.currClingDevice?.device?.details?.friendlyName.let {
                        mScreenView?.setDeviceName(it.toString())
                    }
                    mVideoView?.screen()
                    mPresenter.getCastUrl("3", item.channelId, null, null)
                }
            } else {
                //关闭投屏
                mPresenter.getUrl("3", item.channelId, null, null)
                ControlManager.getInstance()?.stopCast(object : ControlCallback {
                    override fun onSuccess() {
                        //成功
                    }

                    override fun onError(code: Int, msg: String?) {
                        //失败
                    }
                })
            }
        }
    }

    private fun progressCastItem(vod: VodEntity, url: String) {
        // The device is checked again because it may have gone away while the URL was loading.
        if (DeviceManager.getInstance().currClingDevice != null) {
            val item = RemoteItem(
                vod.title.toString(),
                vod.liveId.toString(),
                vod.name.toString(),
                1000,
                vod.duration.toString(),
                "1280x720",
                url,
                true
            )
            // The item is registered with DLNAManager before playCast is called; a failure shows
            // the returned message as a toast.
            DLNAManager.getInstance().setRemoteItem(item)

            ControlManager.getInstance()?.playCast(item, object : ControlCallback {
                override fun onSuccess() {
                    //成功
                }

                override fun onError(code: Int, msg: String?) {
                    //失败
                    MessageUtils.showToast(msg.toString())
                }
            })
        } else {
            showScreenDialog()
        }
    }

    override fun setCastUrl(murl: String) {
        // Uses mCastPosition, not mPosition, so the item matches the row that started casting.
        progressCastItem(mAdapter?.getItem(mCastPosition) as VodEntity, murl)
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        // A pull whose list request failed ends, marked as failed.
        mRefreshView?.finishRefresh(false)
        // Only a network error switches the status view to its no-network state.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        }
    }

    override fun lazyLoad() {
        val api = apiUrl
        val cId = columnId
        // Nothing is requested unless both apiUrl and columnId are non-empty. The page number is
        // mNextPage, and the page size comes from Constants.mPageSize.
        if (!api.isNullOrEmpty() && !cId.isNullOrEmpty()) {
            mPresenter.requestRankList(
                api,
                cId,
                type,
                "1",
                mNextPage.toString(),
                Constants.mPageSize.toString()
            )
        }
    }

    override fun setTop(topList: List<VodEntity>) {
        // Takes effect at the next setList that is not a load-more.
        mTopList = topList.toMutableList()
    }

    override fun showLoading() {

    }

    override fun setIsFollow(isFollow: Boolean, position: Int?) {

    }

    override fun setList(itemList: BaseList<VodEntity>, isMore: Boolean) {
        requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
        loadingMore = false
        hasMore = itemList.hasNextPage
        // mNextPage advances only while more pages exist. For example, a reply with hasNextPage
        // true and nextPage 2 sets it to 2. A last page leaves it as it was and turns load-more
        // off.
        mNextPage = if (itemList.hasNextPage) itemList.nextPage else mNextPage
        mAdapter?.setEnableLoadMore(hasMore)
        if (isMore) {
            mAdapter?.addData(itemList.list)
            mAdapter?.loadMoreComplete()
        } else {
            // A first page replaces the data and then inserts mTopList at index 0, so the top
            // items come first.
            mAdapter?.replaceData(itemList.list)
            mAdapter?.addData(0, mTopList)
            mAdapter?.loadMoreComplete()
        }
        mAdapter?.apply {
            if (itemCount != 0) {
                val footerView = layoutInflater.inflate(R.layout.view_footer, null)
                // Existing footers are removed before one is added, so a non-empty list ends with
                // exactly one footer.
                removeAllFooterView()
                addFooterView(footerView)
            }
        }
    }

    override fun dismissLoading() {
        // Ends both the refresh and the load-more animations after 100 ms.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            ?.finishRefresh(100)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            ?.finishLoadMore(100)
    }

    fun scrollTop() {
        mRecyclerView?.scrollToPosition(0)
        // Jumps to the first row, then starts a pull refresh after 200 ms.
        mRefreshView?.autoRefresh(200)
    }

    companion object {
        fun getInstance(
            viewPageIndex: Int,
            apiUrl: String,
            columnId: String,
            type: Int?,
            top: String
        ): TvFragment {
            val fragment = TvFragment()
            val args = Bundle()
            // The page index is kept on the instance, not in the arguments.
            fragment.mViewPageIndex = viewPageIndex
            fragment.arguments = args
            // The values live in the arguments, which the system keeps when it re-creates the page.
            args.putSerializable("type", type)
            args.putString("apiUrl", apiUrl)
            args.putString("columnId", columnId)
            args.putString("top", top)
            return fragment
        }
    }
}
