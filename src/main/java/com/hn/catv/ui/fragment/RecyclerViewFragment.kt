/*
 * Abstract base for pull-to-refresh lists of VodEntity rows that play video inline through one
 * VideoView. A subclass supplies initVideoView and startPlay, may override apiUrl, columnId and
 * type, and owns loading, which a refresh starts by resetting to page 1, setting isRefresh and
 * calling lazyLoad. The shared player is released when the row holding it scrolls away, unless it
 * is fullscreen, and whenever the fragment pauses. On resume, the row at mLastPos is played again
 * if the page is shown. mCurPos is -1 whenever no row holds the player.
 */
package com.hn.catv.ui.fragment

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.ui.adapter.VideoHomeAdapter
import com.qykj.videocontroller.component.CompleteView
import com.qykj.videocontroller.component.ErrorView
import com.qykj.videocontroller.component.ScreenView
import com.qykj.videocontroller.component.TitleView
import com.qykj.videoplayer.player.AbstractPlayer
import com.qykj.videoplayer.player.VideoView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_rank.*

abstract class RecyclerViewFragment : BaseFragment() {

    /**
     * 标题栏视图
     */
    protected var mTitleView: TitleView? = null

    /**
     * 错误浮层
     */
    protected var mErrorView: ErrorView? = null

    /**
     * 完成浮层
     */
    protected var mCompleteView: CompleteView? = null

    /**
     * 视频播放器
     */
    protected var mVideoView: VideoView<*>? = null

    /**
     * 播放器容器
     */
    protected var mPlayerContainer: FrameLayout? = null
    protected var mAdapter: VideoHomeAdapter? = null
    protected var mRecyclerView: RecyclerView? = null
    protected var mRefreshView: SmartRefreshLayout? = null
    protected var mScreenView: ScreenView? = null

    /**
     * 当前播放的位置
     */
    protected var mCurPos = -1
    // Open properties for subclasses to override; each is null here.
    open val type: Int? = null
    open val apiUrl: String? = null//接口地址
    open val columnId: String? = null//合集id/栏目id

    override fun initView() {
        // itemList is already initialised when this runs, because property initialisers run at
        // construction, before initView.
        mAdapter = VideoHomeAdapter(itemList)
        mVideoView = VideoView<AbstractPlayer>(requireActivity())
        mVideoView?.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        // Called after mVideoView is created, so a subclass can configure the player that exists
        // at this point.
        initVideoView()
        mLayoutStatusView = multipleStatusView
        mRefreshView = mRefreshLayout
        mRefreshView?.setDragRate(0.5f)
        mRefreshView?.setDisableContentWhenRefresh(true)
        mRefreshView?.setEnableHeaderTranslationContent(true)
        mRefreshView?.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // A pull-to-refresh always restarts from the first page and lets lazyLoad know it
                // is a refresh.
                mNextPage = 1
                isRefresh = true
                lazyLoad()
            }
        })
        mRecyclerView = vodRecycleView
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            override fun onChildViewDetachedFromWindow(view: View) {
                // A row counts as holding the player only if the player is the first child of its
                // mPlayerContainer; any other row detaching leaves playback alone.
                val frameLayout = view.findViewById<FrameLayout>(R.id.mPlayerContainer)
                val childAt = frameLayout?.getChildAt(0)
                if (childAt != null && childAt === mVideoView) {
                    // In fullscreen, the player keeps playing even though its row has left the
                    // screen.
                    if (!mVideoView!!.isFullScreen()) releaseVideoView()
                }
            }
        })
    }

    abstract fun initVideoView()
    protected var itemList: ArrayList<VodEntity> = arrayListOf<VodEntity>()
    abstract fun startPlay(position: Int)
    protected var mNextPage: Int = 1  //下一页

    protected var isRefresh: Boolean = false
    protected var loadingMore: Boolean = false
    protected var hasMore: Boolean = false

    protected var mLastPos = -1
    // Needs mVideoView to be set, since it is dereferenced with !!. It releases playback first,
    // then leaves fullscreen, forces portrait and resets mCurPos to -1, so the list no longer
    // treats any row as playing.
    fun releaseVideoView() {
        mVideoView!!.release()
        if (mVideoView!!.isFullScreen()) {
            mVideoView!!.stopFullScreen()
        }
        // The orientation is written only when it differs from portrait.
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mCurPos = -1
    }

    /**
     * 暂停
     */
    override fun onPause() {
        super.onPause()
        pause()
    }

    // By default, pausing releases the player; subclasses may override this.
    protected open fun pause() {
        releaseVideoView()
    }

    /**
     * 恢复
     */
    override fun onResume() {
        super.onResume()
        resume()
    }

    // Restarts the row that was playing when pause() released the player, on the page the user
    // sees only (a hidden tab's or another pager page's row stays released).
    protected open fun resume() {
        if (mLastPos == -1 || !isShownToUser) return
        startPlay(mLastPos)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank
    }
}
