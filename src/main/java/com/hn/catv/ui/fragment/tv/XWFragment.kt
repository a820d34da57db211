/*
 * Shows a list of VodEntity items and plays one of them inline by moving the single mVideoView
 * into the player container of the chosen row. A tap or a program pick records mPosition and
 * mPlayerContainer, then asks the presenter for a URL. The result arrives in setPlayUrl, which
 * releases the current playback and calls startPlay to attach the view. EventBus handlers on the
 * main thread handle cast toggles, share requests, screen dialogs and stop requests, mostly keyed
 * off mPosition. Casting takes two steps: getCastUrl is requested, and setCastUrl pushes the
 * returned URL to the current DLNA device.
 */
package com.hn.catv.ui.fragment.tv

import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.hn.catv.R
import com.hn.catv.dialog.ProgramDialog
import com.hn.catv.dialog.ScreenDialog
import com.hn.catv.event.DialogEvent
import com.hn.catv.event.ProgramEvent
import com.hn.catv.event.StopPlayEvent
import com.hn.catv.event.VodBack
import com.hn.catv.mvp.contract.XWContract
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.XWPresenter
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.player.Utils
import com.hn.catv.ui.adapter.XWAdapter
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
import com.qykj.videocontroller.component.ScreenView
import com.qykj.videocontroller.component.TitleView
import com.qykj.videocontroller.component.TvControlView
import com.qykj.videocontroller.event.CastEvent
import com.qykj.videocontroller.event.ShareEvent
import com.qykj.videoplayer.player.VideoView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XWFragment : RecyclerViewFragment(), XWContract.View {


    /**
     * Built once in initVideoView and reattached by startPlay and restoreVideoView, so its
     * components carry over between rows.
     */
    private var mController: TvVideoController? = null
    private val mPresenter: XWPresenter by lazy { XWPresenter() }
    private val mXWAdapter: XWAdapter by lazy { XWAdapter(itemList) }
    /**
     * While true, pause() skips the parent's pause, and the next resume() only clears the flag
     * instead of resuming.
     */
    private var mSkipToDetail: Boolean = false
    /**
     * Set through visibleToUser; the cast handler does nothing while it is false.
     */
    private var mIsVisibleToUser = true
    /**
     * Adapter position of the row last tapped or picked from the program dialog; -1 means none,
     * and then the share and cast handlers do nothing.
     */
    private var mPosition = -1
    /**
     * The program dialog currently open; VodBack events are acted on only while it is added.
     */
    private var pDialog: ProgramDialog? = null
    private var mPlayerUrl = ""

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle.
         */
        fun getInstance(title: String): XWFragment {
            val fragment = XWFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Stores the flag checked by the cast handler, then rebinds every row.
     */
    fun visibleToUser(visible:Boolean){
        mIsVisibleToUser = visible
        mXWAdapter?.notifyDataSetChanged()
    }


    /**
     * The list arrives through setResult once the presenter responds.
     */
    override fun lazyLoad() {
        mPresenter?.getXWList()
    }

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
        // mErrorView, mCompleteView, mTitleView and mScreenView are kept in fields; mScreenView is
        // used later to show the cast device name.
        mController = TvVideoController(requireActivity())
        mErrorView = ErrorView(activity)
        mController?.addControlComponent(mErrorView)
        mCompleteView = CompleteView(requireActivity())
        mController?.addControlComponent(mCompleteView)
        mTitleView = TitleView(requireActivity())
        mController?.addControlComponent(mTitleView)
        mController?.addControlComponent(TvControlView(requireActivity()))
        mController?.addControlComponent(GestureView(requireActivity()))
        mController?.setEnableOrientation(false)
        mScreenView = ScreenView(requireActivity())
        mController?.addControlComponent(mScreenView)
        mVideoView?.setVideoController(mController)
        // Registers the player with the manager under the key "xw".
        videoViewManager?.add(mVideoView, "xw")
    }

    override fun initView() {
        super.initView()
        // Must run before any presenter call so that results reach this view.
        mPresenter.attachView(this)
        mRecyclerView?.adapter = mXWAdapter

        mXWAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data: VodEntity = adapter.getItem(position) as VodEntity
            when (view.id) {
                // The container and position are stored first because setPlayUrl plays in whatever
                // mPlayerContainer and mPosition hold when the URL arrives.
                R.id.mPlayerContainer -> {
                    mPlayerContainer = view as FrameLayout
                    mPosition = position
                    mPresenter.getUrl("3",data?.channelId,null,null)
                }
                R.id.share_more -> {
                    shareAction(data)
                }
                R.id.tv_program ->{
                    onGetMessage(ProgramEvent(data,position))
                }
            }
        }

        // The footer is added only if items exist at this point; removing footers first keeps a
        // second initView call from adding a duplicate.
        if (!itemList.isNullOrEmpty()) {
            val mFooter: View = layoutInflater.inflate(R.layout.view_footer, null)
            mXWAdapter.removeAllFooterView()
            mXWAdapter.addFooterView(mFooter)
        }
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

    override fun onStart() {
        super.onStart()
        // On Lollipop and later, if the activity has a shared-element exit transition, restoring
        // waits for it to end; otherwise the view is restored at once, but only while it is
        // playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (addTransitionListener()) return
        }
        if (mVideoView?.isPlaying == true) {
            restoreVideoView()
        }
    }

    /**
     * Returns true only when a listener was attached. The listener removes itself on end or
     * cancel, so it fires at most once, and a cancelled transition restores nothing.
     */
    private fun addTransitionListener(): Boolean {
        val transition = requireActivity()?.window?.sharedElementExitTransition
        if (transition != null) {
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition?) {}
                override fun onTransitionEnd(transition: Transition?) {
                    restoreVideoView()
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
        Utils.removeViewFormParent(mVideoView)
        if (mPlayerContainer != null) {
            // The player goes in at index 0, so the view that was at index 0 is now at index 1.
            // That view is fed back to the controller as a PrepareView, and the controller is
            // synced to the player's current play and player states.
            mPlayerContainer?.addView(mVideoView, 0)
            val v: View? = mPlayerContainer?.getChildAt(1)
            if (v != null) {
                mController?.addControlComponent(v as PrepareView?, true)
                mController?.setPlayState(mVideoView?.currentPlayState!!)
                mController?.setPlayerState(mVideoView?.currentPlayerState!!)
                // The controller is reattached 100 ms later through the RecyclerView's message
                // queue rather than at once.
                mRecyclerView?.postDelayed({
                    mVideoView?.setVideoController(mController)
                }, 100)
            } else {
                Log.e("==>>", "v is null ~")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenMessage(screen: ContractEvent) {
        // Only the screen-cast request seen while this fragment is shown opens the dialog.
        if (screen.eventStatus == ScreenEnum.SCREEN && isShownToUser) {
            showScreenDialog()
        }
    }

    private fun showScreenDialog() {
        val dialog = ScreenDialog.newInstance()
        // In full screen the width is 458dp converted to pixels, and WRAP_CONTENT is used if that
        // conversion gives null.
        val width: Int = if (mVideoView?.isFullScreen == true) DisplayManager.dip2px(458f) ?: ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        // The dialog receives the URL now playing as its mLiveId.
        dialog.mLiveId = mPlayerUrl
        dialog.mWidth =width
        dialog.mHeight = DisplayManager.dip2px(458f) ?: ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.mGravity = Gravity.BOTTOM
        dialog.show(childFragmentManager, "screenDialog")
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(vod: VodBack) {
        if (pDialog?.isAdded != true) return
        Log.e("==>>>", vod.position.toString())
        mPosition = vod.position
        // If the row is not laid out, findViewByPosition gives null, mPlayerContainer becomes
        // null, and startPlay then finds no placeholder and plays nothing.
        val itemView: View? = mRecyclerView?.layoutManager?.findViewByPosition(mPosition)
        mPlayerContainer = itemView?.findViewById<FrameLayout>(R.id.mPlayerContainer)
        // Program playback uses type "1" with the program's id and time range, while row taps and
        // casts use type "3" with the channelId.
        mPresenter?.getUrl("1", vod?.id,vod?.startTime,vod?.endTime)
    }


    override fun setResult(newsList: List<VodEntity>) {
        mXWAdapter.replaceData(newsList)
    }

    override fun setPlayUrl(url: String) {
        // A repeated URL is only logged; playback is still released and restarted at mPosition.
        if (mPlayerUrl == url) {
            LoggerUtils.e("==>>","url 相等")
        } else {
            mPlayerUrl = url
        }
        releaseVideoView()
        startPlay(mPosition)
    }

    override fun startPlay(position: Int) {
        // The controller is reattached before the early return, so even a call for the current row
        // restores it. Example: mCurPos 4 and position 4 returns here without reloading.
        mVideoView?.setVideoController(mController)
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        mVideoView?.setUrl(mPlayerUrl)
        // Child 0 of the container must be a PrepareView, or the cast below throws. mCurPos
        // changes only when this placeholder exists.
        val placeholder: View? = mPlayerContainer?.getChildAt(0)
        if (placeholder != null) {
            mController!!.addControlComponent(placeholder as PrepareView, true)
            Utils.removeViewFormParent(mVideoView)
            mPlayerContainer?.addView(mVideoView, 0)
            mVideoView?.start()
            mCurPos = position
        }
    }


    /**
     * Called directly from the tv_program click, not through EventBus. Because toString is applied
     * to nullable fields, a null title or id reaches the dialog as the text "null".
     */
    private fun onGetMessage(program:ProgramEvent){
        pDialog = ProgramDialog.newInstance()
        pDialog?.playPosition = program.position
        pDialog?.tvName = program.vod.title.toString()
        pDialog?.mChannelId = program.vod.channelId.toString()
        pDialog?.mLiveId = program.vod.liveId.toString()
        pDialog?.mTitle = program.vod.title.toString()
        pDialog?.mIcon = program.vod.icon.toString()
        pDialog?.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
        pDialog?.mHeight = DisplayManager.dip2px(458f) ?: ViewGroup.LayoutParams.WRAP_CONTENT
        pDialog?.mGravity = Gravity.BOTTOM
        pDialog?.show(childFragmentManager, "teaserDialog")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(dialog: DialogEvent) {
        // dismissAllowingStateLoss also works after state is saved. Clearing pDialog makes later
        // VodBack events be ignored.
        if (dialog.dissmiss) {
            if (pDialog != null) {
                pDialog?.dismissAllowingStateLoss()
                pDialog = null
            }
        }
    }


    /**
     * Snapshot of mPosition taken when casting starts; setCastUrl reads it, so later taps do not
     * change which item is cast.
     */
    private var mCastPosition = -1

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(castEvent: CastEvent) {
        LoggerUtils.e("===",javaClass.simpleName+"mIsVisibleToUser:"+mIsVisibleToUser)
        // Turning cast on with no device opens the device dialog. With a device, it requests a
        // cast URL, shows the device name and switches the player to screen mode. Turning cast off
        // requests the normal URL for the same row again and stops the cast, ignoring the callback
        // result.
        if (mIsVisibleToUser && isShownToUser) {
            mCastPosition = mPosition
            LoggerUtils.e("===",javaClass.simpleName+"CastEvent()"+mCastPosition)
            if (mCastPosition == -1) return
            val data: VodEntity = mXWAdapter?.getItem(mCastPosition) as VodEntity
            if (castEvent.getmCast()) {
                if (DeviceManager.getInstance().currClingDevice==null){
                    showScreenDialog()
                }else{
                    mPresenter.getCastUrl("3",data?.channelId,null,null)
                    val device = DeviceManager.getInstance().getCurrClingDevice()
                    // Adding "" to a null name yields the text "null".
                    val deviceName = device?.device?.details?.friendlyName + ""
                    mScreenView?.setDeviceName(deviceName)
                    mVideoView?.screen()
                }
            } else {
                mPresenter?.getUrl("3", data?.channelId,null,null)
                ControlManager.getInstance().stopCast(object : ControlCallback {
                    override fun onSuccess() {

                    }

                    override fun onError(code: Int, msg: String?) {
                    }
                })
            }
        }
    }

    /**
     * 推送点播
     */
    private fun progressCastItem(vod: VodEntity, url:String){
        // The device is checked again because this runs after the cast URL request returns.
        if (DeviceManager.getInstance().currClingDevice==null){
            showScreenDialog()
        }else{
            // Duration text and id come from the item, while 1000L and "1280x720" are fixed. The
            // item is stored in DLNAManager before playCast is called; only errors are reported,
            // as a toast.
            val remoteMedia = RemoteItem(vod.title.toString(), vod.liveId.toString(), vod.name.toString(), 1000L, vod.duration.toString(), "1280x720", url, true)
            DLNAManager.getInstance().remoteItem = remoteMedia
            ControlManager.getInstance().playCast(remoteMedia, object : ControlCallback {
                override fun onSuccess() {

                }

                override fun onError(code: Int, msg: String?) {
                    MessageUtils.showToast("" + msg)
                }
            })
        }
    }

    override fun setCastUrl(murl: String) {
        // Relies on mCastPosition set by the cast handler; the request is made only when it is not
        // -1.
        val data = mXWAdapter?.getItem(mCastPosition) as VodEntity
        progressCastItem(data, murl)
    }


    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        // A network error shows the no-network layout; every other code shows the generic error
        // layout.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun dismissLoading() {
        // Ends the pull-to-refresh animation after a 100 ms delay.
        mRefreshView?.finishRefresh(100)
    }

    override fun showLoading() {
    }


    private fun shareAction(data: VodEntity?) {
        // A null item shows nothing; null fields are passed on as the text "null".
        data?.let {
            DialogUtils.showShareDialog(
                    childFragmentManager,
                    data.liveId.toString(),
                    data.contentType.toString(),
                    data.shareLink.toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareMessage(message: ShareEvent) {
        LoggerUtils.e("==>>", "当前视频播放下标: $mPosition")
        if (mPosition != -1) {
            // Reads the item through the parent's mAdapter at the current play position.
            val item: VodEntity? = mAdapter?.getItem(mPosition)
            if (item != null) {
                DialogUtils.showFullShareDialog(
                        childFragmentManager,
                        item.liveId.toString(),
                        item.contentType.toString(),
                        item.shareLink.toString())
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopPlay(message: StopPlayEvent) {
        // Releasing the player leads to the idle branch in initVideoView, which detaches it and
        // resets mCurPos.
        if (message.isStop) {
            mVideoView?.release()
        }
    }

    fun scrollTop(){
        LoggerUtils.e("==>>","..刷新")
        // requireView throws if called before the view exists or after it is destroyed. The list
        // jumps to the top, and a refresh is started after 200 ms.
        val rv = requireView().findViewById<RecyclerView>(R.id.vodRecycleView)
        rv?.scrollToPosition(0)
        val layout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        layout?.autoRefresh(200)
    }

    fun resetPlay(){
        releaseVideoView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after the parent's teardown so that late presenter results no longer reach this
        // view.
        mPresenter.detachView()
    }
}
