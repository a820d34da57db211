package com.hn.catv.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.hn.catv.Constants
import com.hn.catv.MyApplication
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.SearchContract
import com.hn.catv.mvp.model.bean.VideoUrl
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.SearchPresenter
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.player.Utils
import com.hn.catv.ui.adapter.HotKeywordsAdapter
import com.hn.catv.ui.adapter.SearchHistoryAdapter
import com.hn.catv.ui.adapter.VideoHomeAdapter
import com.hn.catv.utils.CleanLeakUtils
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.StatusBarUtil
import com.hn.catv.utils.WatchHistoryUtils
import com.qykj.videocontroller.StandardVideoController
import com.qykj.videocontroller.component.CompleteView
import com.qykj.videocontroller.component.ErrorView
import com.qykj.videocontroller.component.GestureView
import com.qykj.videocontroller.component.PrepareView
import com.qykj.videocontroller.component.TitleView
import com.qykj.videocontroller.component.VodControlView
import com.qykj.videoplayer.player.AbstractPlayer
import com.qykj.videoplayer.player.VideoView
import com.qykj.videoplayer.player.VideoViewManager
import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Arrays

/**
 * 功能： 搜索
 *
 */
class SearchActivity : BaseActivity(), SearchContract.View {
    /**
     * Created lazily and bound to the view in initView; detached again in onDestroy after
     * super.onDestroy().
     */
    private val mPresenter: SearchPresenter by lazy { SearchPresenter() }
    /**
     * The adapter keeps the itemList instance that exists when it is first accessed.
     */
    private val mResultAdapter: VideoHomeAdapter by lazy { VideoHomeAdapter(itemList) }
    private var mHotKeywordsAdapter: HotKeywordsAdapter? = null
    private var searchList: MutableList<String> = arrayListOf()
    private val mSearchHistoryAdapter: SearchHistoryAdapter by lazy { SearchHistoryAdapter(searchList) }
    private var keyWords: String? = null
    private var itemList = ArrayList<VodEntity>()
    private var mTextTypeface: Typeface? = null

    /*视屏播放器*/
    private var mVideoView: VideoView<AbstractPlayer>? = null
    private var mController: StandardVideoController? = null
    private var mErrorView: ErrorView? = null
    private var mCompleteView: CompleteView? = null
    private var mTitleView: TitleView? = null
    private var mPlayerContainer: FrameLayout? = null
    private var loadingMore = false
    private var mPage: Int = 1
    override fun layoutId(): Int {
        return R.layout.activity_search
    }


    private var mCurPos = -1

    /**
     * Starts at -1 like mCurPos. It is updated only when the player reports state 0.
     */
    private var mLastPos = mCurPos
    override fun initData() {
        setUpView()
        searchList = querySearchHistory()
    }


    override fun initView() {
        this.mPresenter?.attachView(this)
        initVideoView()
        tv_title_tip.typeface = mTextTypeface
        tv_hot_search_words.typeface = mTextTypeface
        mRecyclerView_result.layoutManager = LinearLayoutManager(this)
        mRecyclerView_result.adapter = mResultAdapter
        // Load-more asks for the next page of the same keywords.
        mResultAdapter.setOnLoadMoreListener({
            mPage++
            mPresenter?.querySearchData(keyWords!!, mPage.toString(), Constants.mPageSize.toString())
        }, mRecyclerView_result)
        // 返回
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // 取消
        tv_cancel.setOnClickListener {
            showHotWordView()
            et_search_view.setText(null)
            // The hot-word and history searches that can follow start again at page 1.
            mPage = 1
            pause()
        }

        // 执行搜索操作
        et_search_view.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 关闭软键盘
                closeSoftKeyboard()
                keyWords = et_search_view.text.toString().trim()
                if (keyWords.isNullOrEmpty()) {
                    MessageUtils.showToast("请输入你感兴趣的关键词")
                } else {
                    // A new typed search restarts at page 1, so setSearchResult replaces the list
                    // instead of appending to it.
                    mPage = 1
                    mResultAdapter?.setKeyWords(keyWords!!)
                    mPresenter?.querySearchData(keyWords!!, mPage.toString(), Constants.mPageSize.toString())
                    saveSearchHistoryInfo(keyWords!!)
                }
            }
            // Returning false leaves the editor's default handling of the action in place.
            false
        }

        // The loading, error, empty and content methods below all go through this status view.
        this.mLayoutStatusView = multipleStatusView

        StatusBarUtil.darkText(this)


        mResultAdapter.setOnItemChildClickListener(onItemChildClickListener)
        initHistory()

    }

    private fun initVideoView() {
        // A single VideoView is built here and then moved into whichever list item's container is
        // tapped.
        mVideoView = VideoView(MyApplication.getContext())
        mVideoView?.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                //监听VideoViewManager释放，重置状态
                if (playState == 0) {
                    // Detaching here lets the next startPlay add the view to a new container
                    // without it still having a parent.
                    Utils.removeViewFormParent(mVideoView)
                    mLastPos = mCurPos
                    mCurPos = -1
                }
            }
        })
        mController = StandardVideoController(this)
        mErrorView = ErrorView(this)
        mController?.addControlComponent(mErrorView!!)
        mCompleteView = CompleteView(this)
        mController?.addControlComponent(mCompleteView!!)
        mTitleView = TitleView(this)
        mController?.addControlComponent(mTitleView!!)
        mController?.addControlComponent(VodControlView(this))
        mController?.addControlComponent(GestureView(this))
        mController?.setEnableOrientation(false)
        mVideoView?.setVideoController(mController)
    }

    /**
     * 开始播放
     * @param position 列表位置
     */
    private fun startPlay(position: Int) {
        // Tapping the item that is already playing does nothing. Tapping another item first
        // releases the current one.
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        val item = mResultAdapter.getItem(position) as VodEntity
        // contentType 1 gets the HD entry parsed from the item's JSON; other types play their
        // playerUrl (the broadcast stream of TV and live rows).
        if (item.contentType == 1) {
            val url = Gson().fromJson(item.url, VideoUrl::class.java)
            mVideoView!!.setUrl(url.HD.url)
        } else {
            mVideoView!!.setUrl(item.playerUrl)
        }
        //封面图
        val prepareView = mPlayerContainer?.getChildAt(0) as PrepareView
        mController!!.addControlComponent(prepareView, true)
        Utils.removeViewFormParent(mVideoView)
        // Inserting at index 0 draws the video beneath the container's other children, such as the
        // cover.
        mPlayerContainer?.addView(mVideoView, 0)
        // Registered under the "list" tag. The state listener above resets positions when that
        // release reaches state 0.
        VideoViewManager.instance()?.add(mVideoView, "list")
        mVideoView!!.start()
        mCurPos = position
    }

    /**
     * 释放VideoView
     */
    private fun releaseVideoView() {
        // onPause calls this even when nothing is playing, so initVideoView must already have run.
        mVideoView!!.release()
        if (mVideoView!!.isFullScreen) {
            mVideoView!!.stopFullScreen()
        }
        // After leaving fullscreen, the activity is forced back to portrait.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mCurPos = -1
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    private fun pause() {
        releaseVideoView()
    }

    override fun closeSoftKeyboard() {
        closeKeyBord(et_search_view, this.applicationContext)
    }

    override fun start() {
        // 热词查询数据
        mPresenter?.requestHotWordData()
    }

    override fun showLoading() {
        mLayoutStatusView?.showLoading()
    }

    override fun dismissLoading() {
        mLayoutStatusView?.showContent()
    }

    /**
     * 设置热词数据信息
     * */
    override fun setHotWordData(hotWords: List<String>) {
        showHotWordView()
        mHotKeywordsAdapter = HotKeywordsAdapter(hotWords)
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.alignItems = AlignItems.CENTER
        layoutManager.justifyContent = JustifyContent.FLEX_START
        mRecyclerView_hot.layoutManager = layoutManager
        mRecyclerView_hot.adapter = mHotKeywordsAdapter
        mHotKeywordsAdapter?.setOnItemClickListener { adapter, _, position ->
            val key = adapter.getItem(position) as String
            closeSoftKeyboard()
            keyWords = key
            // keyWords is a nullable property. Appending "" gives a non-null String, and here it
            // equals key.
            saveSearchHistoryInfo(keyWords + "")
            mResultAdapter?.setKeyWords(keyWords + "")
            et_search_view.setText(keyWords + "")
            // The hot-word search reuses the current mPage without resetting it.
            mPresenter?.querySearchData(key, mPage.toString(), Constants.mPageSize.toString())
        }
    }

    private fun initHistory() {

        mSearchHistory.layoutManager = LinearLayoutManager(this)
        mSearchHistory.adapter = mSearchHistoryAdapter
        mSearchHistoryAdapter.setOnItemClickListener { adapter, _, position ->
            val key = adapter.getItem(position) as String
            keyWords = key
            et_search_view.setText(keyWords + "")
            mResultAdapter?.setKeyWords(keyWords + "")
            mPresenter?.querySearchData(key, mPage.toString(), Constants.mPageSize.toString())
        }
        mSearchHistoryAdapter.setOnItemChildClickListener { adapter, _, position ->
            val key = adapter.getItem(position) as String
            keyWords = key
            // The adapter row is removed first. Stored entries use the keyword as their key, so
            // removing by keyWords deletes the same entry.
            adapter.remove(position)
            WatchHistoryUtils.remove(Constants.FILE_SEARCH_HISTORY_NAME, MyApplication.getContext(), keyWords!!)
        }
    }

    /**
     * 设置查询数据
     * */
    override fun setSearchResult(results: List<VodEntity>) {
        loadingMore = false
        // An empty page only shows a toast. The hot-word or result view already on screen stays as
        // it is.
        if (results.isEmpty()) {
            MessageUtils.showToast("抱歉，没有找到相匹配的内容")
        } else {
            hideHotWordView()
            mVideoView?.let {
                it.release()
            }
            // Page 1 replaces the shown results. Any later page is appended.
            if (mPage == 1) {
                mResultAdapter?.replaceData(results)
            } else {
                mResultAdapter?.addData(results)
            }
        }
        // Only a full page may have another after it.
        mResultAdapter.setEnableLoadMore(results.size == Constants.mPageSize)
        // This refreshes the history list, since saveSearchHistoryInfo may have added the new
        // keyword to searchList.
        mSearchHistoryAdapter?.notifyDataSetChanged()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun setEmptyView() {
        MessageUtils.showToast("抱歉，没有找到相匹配的内容")
        hideHotWordView()
        tv_search_count.visibility = View.GONE
        mLayoutStatusView?.showEmpty()
    }

    private fun hideHotWordView() {
        layout_hot_words.visibility = View.GONE
        layout_content_result.visibility = View.VISIBLE
    }

    private fun showHotWordView() {
        layout_hot_words.visibility = View.VISIBLE
        layout_content_result.visibility = View.GONE
    }

    /**
     * 添加动画，优化
     */
    private fun setUpView() {
        val animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in).apply {
            duration = 300L
        }
        rel_container.startAnimation(animation)
        rel_container.visibility = View.VISIBLE
        openKeyBord(et_search_view, this)
    }

    override fun onBackPressed() {
        defaultBackPressed()
    }

    private fun defaultBackPressed() {
        closeSoftKeyboard()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The input-method leak fix runs before super.onDestroy().
        CleanLeakUtils.fixInputMethodManagerLeak(this)
        super.onDestroy()
        this.mPresenter?.detachView()
        mTextTypeface = null
    }

    /**
     * 重新登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message: Token) {
        showLogin()
    }

    /**更多中的分享按钮 */
    private fun shareAction(data: VodEntity) {
        // -1 means "do not share". Type 2 and any type not listed keep -1, so no dialog is shown
        // for them.
        var mId: Int? = -1
        when (data.contentType) {
            1 -> {//视频
                mId = data.newsId
            }
            2 -> {//专题
                mId = -1
            }
            3 -> {//广播
                mId = data.liveId
            }
            4 -> {//广播
                mId = data.liveId
            }
            5 -> {//活动
                mId = data.activityId.toInt()
            }
        }
        if (mId != -1) {
            DialogUtils.showShareDialog(supportFragmentManager, mId.toString(), data.contentType.toString(), data.shareLink.toString())
        }
    }

    /**
     * @Function 获取本地搜索记录
     */
    private fun querySearchHistory(): ArrayList<String> {//按键降序读取
        val array = ArrayList<String>()
        try {
            @Suppress("UNCHECKED_CAST")
            val table = WatchHistoryUtils.getAll(Constants.FILE_SEARCH_HISTORY_NAME, MyApplication.getContext()) as Map<String, String>
            // The keys are sorted ascending and then read from the end, giving descending key
            // order. For example, keys b, a, c are read as c, b, a. Because keys are the keywords
            // themselves, this is reverse alphabetical order, not order of recency.
            val sortKey = table.keys.toTypedArray()
            Arrays.sort(sortKey)
            val len = sortKey.size
            for (i in 1..len) {
                array.add(WatchHistoryUtils.getObject(Constants.FILE_SEARCH_HISTORY_NAME, MyApplication.getContext(), sortKey[sortKey.size - i]) as String)
            }
        } catch (e: Exception) {
            LoggerUtils.e("==>>", "搜索本地记录有BUG${e.message}")
        }
        return array
    }

    /**
     * 保存搜索到本地
     * @param keyWords String
     */
    private fun saveSearchHistoryInfo(keyWords: String) {
        if (searchList != null) {
            // The in-memory list keeps one copy of each keyword. A repeated keyword keeps its old
            // position.
            if (!searchList.contains(keyWords)) {
                searchList.add(keyWords)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val table = WatchHistoryUtils.getAll(Constants.FILE_SEARCH_HISTORY_NAME, MyApplication.getContext()) as Map<String, String>
        // Every stored entry whose value equals the keyword is removed before the keyword is
        // written again, so storage never holds duplicates.
        for ((key) in table) {
            val title = WatchHistoryUtils.getObject(Constants.FILE_SEARCH_HISTORY_NAME, MyApplication.getContext(), key) as? String
            if (keyWords == title) {
                val index: String = key
                WatchHistoryUtils.remove(Constants.FILE_SEARCH_HISTORY_NAME, MyApplication.getContext(), index)
            }
        }

        // The keyword is stored as both key and value. The delete in initHistory relies on this.
        WatchHistoryUtils.putObject(Constants.FILE_SEARCH_HISTORY_NAME, MyApplication.getContext(), keyWords, keyWords)
    }




    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
        val entity: VodEntity = adapter.getItem(i) as VodEntity
        when (view.id) {
            R.id.share_more -> {
                shareAction(entity)
            }
            R.id.mPlayerContainer -> {
                // The tapped item's container must be recorded before startPlay, which reads its
                // first child and inserts the player there.
                mPlayerContainer = view as FrameLayout
                startPlay(i)
            }
            else -> {
            }
        }
    }
}
