/*
 * Shows a paged, shuffled list of short videos from a rank endpoint and plays the tapped one
 * inline with one shared VideoView. getInstance stores the endpoint, column, top flag and type in
 * the arguments, and lazyLoad reads them to ask TvPresenter for pinned top items and a page of
 * items. The presenter answers through setTop, setList, showError and dismissLoading. A tap on an
 * item's player container fills the quality map and calls startPlay, which moves the VideoView
 * into that container. mPosition, mCurPos and mPlayerUrl carry the tapped item between the tap,
 * playback, quality switching and sharing.
 */
package com.hn.catv.ui.fragment.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.classic.common.MultipleStatusView
import com.hn.catv.Constants
import com.hn.catv.MyApplication
import com.hn.catv.R
import com.hn.catv.mvp.contract.TvContract
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.TvPresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.player.DefinitionControlView
import com.hn.catv.player.Utils
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.UMUtils
import com.hn.catv.utils.WatchHistoryUtils
import com.qykj.videocontroller.StandardVideoController
import com.qykj.videocontroller.component.CompleteView
import com.qykj.videocontroller.component.ErrorView
import com.qykj.videocontroller.component.GestureView
import com.qykj.videocontroller.component.PrepareView
import com.qykj.videocontroller.component.ScreenView
import com.qykj.videocontroller.component.VodControlView
import com.qykj.videocontroller.event.ShareEvent
import com.qykj.videoplayer.player.VideoView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.ArrayList
import java.util.LinkedHashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewsFragment : BaseVodFragment(), TvContract.View ,DefinitionControlView.OnRateSwitchListener {

    /**
     * Created on first use; attachView in initView links the presenter's callbacks to this
     * fragment.
     */
    private val mPresenter: TvPresenter by lazy { TvPresenter() }

    override val apiUrl: String? get() = arguments?.getString("apiUrl")
    override val columnId: String? get() = arguments?.getString("columnId")
    /**
     * Bundle.getInt yields 0 when the key is absent, so this is null only when there are no
     * arguments at all.
     */
    override val type: Int? get() = arguments?.getInt("type")
    private var lastCount = 0
    private var mController: StandardVideoController? = null
    private var mDefinitionControlView: DefinitionControlView? = null
    private val top: String? get() = arguments?.getString("top")
    /**
     * Adapter index of the last tapped item; -1 means none, which shareMessage checks before
     * opening a dialog.
     */
    private var mPosition = -1
    /**
     * LinkedHashMap keeps insertion order, so the definition view receives the qualities in the
     * order they are put below.
     */
    private val videos: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Held until the next first-page setList, which inserts these items at the head of the list.
     */
    private var mTopList :List<VodEntity> = ArrayList()

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        mAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
                val entity = adapter.getItem(i) as VodEntity
                when (view.id) {
                    R.id.mPlayerContainer -> {
                        mPlayerContainer = view as FrameLayout
                        mPosition = i
                        mPlayerUrl = entity.playerUrl
                        mUrls = entity.urls
                        // Cleared so an item without urls does not inherit the previous item's
                        // qualities.
                        videos.clear()
                        if (mUrls != null) {
                            videos["高清"] = mUrls!!.HD.url
                            videos["超清"] = mUrls!!.FHD.url
                            videos["标清"] = mUrls!!.SD.url
                            videos["流畅"] = mUrls!!.FLU.url
                        }
                        if (videos.isNotEmpty()) {
                            mDefinitionControlView!!.setData(videos)
                            // When qualities exist, the "高清" entry replaces entity.playerUrl as
                            // the starting stream.
                            mPlayerUrl = videos["高清"]!!
                        }
                        mTitleView?.setTitle(entity.title)
                        startPlay(mPosition)
                    }

                    R.id.share_more -> shareAction(entity)
                    else -> {
                    }
                }
            }

        // Load-more re-runs lazyLoad, which requests whatever page setList last stored in
        // mNextPage.
        mAdapter?.setOnLoadMoreListener({ this@NewsFragment.lazyLoad() }, mRecyclerView)
    }

    @SuppressLint("WrongConstant")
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
        // The controller and its components are built once here and reattached on each startPlay.
        mController = StandardVideoController(requireActivity())

        mErrorView = ErrorView(activity)
        mController!!.addControlComponent(mErrorView)
        mCompleteView = CompleteView(requireActivity())
        mController!!.addControlComponent(mCompleteView)
        mDefinitionControlView = DefinitionControlView(requireActivity())
        // Quality choices come back through onRateChange.
        mDefinitionControlView!!.setOnRateSwitchListener(this)
        mController!!.addControlComponent(mDefinitionControlView)
        mController!!.addControlComponent(VodControlView(requireActivity()))
        mController!!.addControlComponent(GestureView(requireActivity()))
        val gestureView = GestureView(requireActivity())
        mController!!.addControlComponent(gestureView)
        mController!!.setEnableOrientation(false)
        mScreenView = ScreenView(requireActivity())
        mController!!.addControlComponent(mScreenView)
        mVideoView?.setVideoController(mController)
    }


    override fun lazyLoad() {
        if (mNextPage == 1) {
            lastCount = 0
        }
        // Top items are requested only with the first page. For example, with mNextPage 1 both
        // calls go out; if setList then stores nextPage 2, load-more asks for page "2" only.
        if (!top.isNullOrEmpty() && mNextPage == 1) {
            mPresenter.getTop("")
        }
        if (!apiUrl.isNullOrEmpty() && !columnId.isNullOrEmpty()) {
            mPresenter.requestRankList(
                apiUrl!!, columnId!!, type, "1", mNextPage.toString(), Constants.mPageSize.toString(),
            )
        } else {
            LoggerUtils.e("===>>", "apiUrl is null")
        }
    }

    override fun setTop(topList: List<VodEntity>) {
        mTopList= topList
    }

    override fun setList(itemList: BaseList<VodEntity>, isMore: Boolean) {
        requireView().findViewById<MultipleStatusView?>(R.id.multipleStatusView)?.showContent()
        loadingMore = false
        hasMore = itemList.hasNextPage
        // With no next page, mNextPage keeps its value and load-more is disabled on the next line.
        mNextPage = if (itemList.hasNextPage) itemList.nextPage else mNextPage
        mAdapter?.setEnableLoadMore(hasMore)
        if (isMore) {
            // Only the incoming page is shuffled, so rows already shown keep their places when a
            // page is appended.
            itemList.list.shuffle()
            itemList.list.shuffle()
            itemList.list.shuffle()
            mAdapter?.addData(itemList.list)
            mAdapter?.loadMoreComplete()
        } else {
                itemList.list.shuffle()
                itemList.list.shuffle()
                itemList.list.shuffle()
                mAdapter?.replaceData(itemList.list)
                // The top items go in after the replace, at index 0, so they sit above the
                // shuffled page unshuffled. If setTop arrives after this call, they are not shown
                // until the next first-page load.
                mAdapter?.addData(0, mTopList)
                mAdapter?.loadMoreComplete()
        }
        /*添加页脚*/
        if (mAdapter != null && mAdapter!!.itemCount != 0) {
            val footerView = layoutInflater.inflate(R.layout.view_footer, null)
            // Earlier footers are removed first, so repeated pages leave exactly one footer.
            mAdapter!!.removeAllFooterView()
            mAdapter!!.addFooterView(footerView)
        }
    }




    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        // Network failures get the no-network layout; every other code gets the generic error
        // layout.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun setIsFollow(isFollow: Boolean, position: Int?) {

    }

    override fun showLoading() {

    }

    override fun setPlayUrl(url: String, isGoDetail: Boolean) {
        mPlayerUrl = url
        // If mPosition is already playing, startPlay returns at once and the new URL is not
        // applied.
        startPlay(mPosition)
    }

    override fun setCastUrl(url: String) {}
    /**
     * Releases any other playing item, records history, sets the URL, then plays only when the
     * tapped container has a first child. If that child is missing, the URL is set but nothing
     * starts and mCurPos stays unchanged.
     */
    override fun startPlay(position: Int) {
        mVideoView?.setVideoController(mController);
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        // A null adapter makes this cast throw, because the target type is non-null.
        val item = mAdapter?.getItem(position) as VodEntity
        saveWatchVideoHistoryInfo(item)
        mVideoView?.setUrl(mPlayerUrl)
        // The container's first child is taken as the item's PrepareView and joined to the
        // controller.
        val prepareView = mPlayerContainer?.getChildAt(0)
        if (prepareView != null) {
            mController?.addControlComponent(prepareView as PrepareView, true)
            Utils.removeViewFormParent(mVideoView)
            // Index 0 puts the video beneath the prepare view, since a FrameLayout draws its
            // children in order.
            mPlayerContainer?.addView(mVideoView, 0)
            videoViewManager?.add(mVideoView, "home")
            mVideoView?.start()
            mCurPos = position

            // Reports the play event through UMUtils with the item's title and id plus fixed
            // labels.
            UMUtils.umEventVideoPlay(
                requireActivity(),
                item.title.toString(),
                item.newsId.toString(),
                "精选",
                javaClass.simpleName,
                javaClass.simpleName,
                "湖南TV",
                "短视频", "2", "0",
                "0", "0", "1", "蜗牛TV"
            )
        }
    }

    override fun dismissLoading() {
        // Ends the pull-to-refresh animation once a request finishes.
        val refreshLayout = requireView().findViewById<SmartRefreshLayout?>(R.id.mRefreshLayout)
        refreshLayout?.finishRefresh()
    }

    companion object {
        /**
         * Only the arguments hold the values, so the getters above read them again on every
         * access.
         */
        fun getInstance(apiUrl: String, columnId: String, top: String, type: Int): NewsFragment {
            val fragment = NewsFragment()
            val args = Bundle()
            fragment.arguments = args
            // The values live in the arguments, which the system keeps when it re-creates the page.
            args.putString("top", top)
            args.putString("apiUrl", apiUrl)
            args.putString("columnId", columnId)
            args.putInt("type", type)
            return fragment
        }
    }

    //写入观看记录
    private fun saveWatchVideoHistoryInfo(watchItem: VodEntity) {
        // Scans every stored history entry and removes any whose stored object equals watchItem.
        // It then writes the item under its newsId, so each item ends up stored once, as the
        // latest write.
        val mWatchMap = WatchHistoryUtils.getAll(
            Constants.FILE_WATCH_HISTORY_NAME, MyApplication.context) as Map<*, *>
        for ((key) in mWatchMap) {
            val mWatchKey = key as String
            val watchWereItem = WatchHistoryUtils.getObject(
                Constants.FILE_WATCH_HISTORY_NAME,
                MyApplication.context, mWatchKey)
            //存在，删除
            if (watchItem == watchWereItem) {
                WatchHistoryUtils.remove(
                    Constants.FILE_WATCH_HISTORY_NAME,
                    MyApplication.context, mWatchKey)
            }
        }
        WatchHistoryUtils.putObject(
            Constants.FILE_WATCH_HISTORY_NAME,
            MyApplication.context, watchItem, "" + watchItem.newsId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareMessage(message: ShareEvent) {
        LoggerUtils.e("==>>", javaClass.simpleName + "当前视频播放下标: " + mPosition)
        if (mPosition != -1) {
            val item = mAdapter?.getItem(mPosition)
            if (item != null) {
                DialogUtils.showFullShareDialog(
                    childFragmentManager,
                    item.newsId.toString() + "",
                    item.contentType.toString() + "",
                    item.shareLink.toString()
                )
            }
        }
    }
    /**
     * Called with the URL of the chosen quality. It sets that URL on the shared VideoView and
     * restarts it through replay2.
     */
    override fun onRateChange(url: String?) {
        mVideoView!!.setUrl(url)
        mVideoView!!.replay2(false)
    }
}
