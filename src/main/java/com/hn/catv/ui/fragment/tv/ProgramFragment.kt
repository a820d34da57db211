/*
 * Shows a paged list of TV programs for one channel and date, fetched through ProgramPresenter,
 * which reports back through setList, showError, setSub and subscribeSuccess. All channel details
 * come from the arguments Bundle that getInstance fills. lazyLoad requests page 1, and scrolling
 * to the last row requests the next page while more data is expected and no request is pending.
 * When the login flag is set, the fragment asks for the subscribe status of each loaded item.
 * Tapping a child view either subscribes to a program that has not started yet or posts sticky
 * events to play it back.
 */
package com.hn.catv.ui.fragment.tv

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.event.DialogEvent
import com.hn.catv.event.LoginEvent
import com.hn.catv.event.Token
import com.hn.catv.event.VodBack
import com.hn.catv.mvp.contract.ProgramContract
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.model.bean.ProgremList
import com.hn.catv.mvp.presenter.ProgramPresenter
import com.hn.catv.ui.adapter.ProgramAdapter
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.LoggerUtils
import kotlinx.android.synthetic.main.layout_recyclerview.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat

/**
 * Des:电视条目列表
 */
class ProgramFragment : BaseFragment(), ProgramContract.View {

    /**
     * Set in setList when the server total is larger than the adapter's item count; the scroll
     * listener loads more only while this is true.
     */
    private var loadMoreEnable: Boolean = false
    /**
     * True from a scroll-triggered request until setList or showError runs, so repeated
     * scroll-state changes at the bottom do not send the same page twice.
     */
    private var loadingMore: Boolean = false

    /**
     * These getters read the Bundle on every access; a missing key gives null, which the callers'
     * toString() turns into the text "null".
     */
    private val mChannelId: String? get() = arguments?.getString("channelId")
    private val mLiveId: String? get() = arguments?.getString("liveId")
    private val mDate: String? get() = arguments?.getString("date")
    /**
     * Falls back to 0 when there are no arguments.
     */
    private val mPosition get() = arguments?.getInt("position") ?: 0

    private val mTitle: String? get() = arguments?.getString("title")
    private val mIcon: String? get() = arguments?.getString("icon")

    /**
     * The next page to request: reset to 1 by lazyLoad and raised after each non-empty page.
     */
    private var mPage = 1

    private var itemList: MutableList<ProgramEntity> = mutableListOf()

    override fun getLayoutId() = R.layout.layout_recyclerview

    private val mPresenter by lazy { ProgramPresenter() }

    private val mProgramAdapter by lazy { ProgramAdapter(itemList) }

    /**
     * The pattern gives fixed-width digits, so a later time is always a larger number once it is
     * parsed as a Long.
     */
    private val stampFormat by lazy { SimpleDateFormat("yyyyMMddHHmmss") }

    override fun initView() {
        mPresenter?.attachView(this)

        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mProgramAdapter

        // A zero change duration stops the cross-fade when a single row is redrawn after its
        // follow state changes.
        mRecyclerView?.itemAnimator?.changeDuration = 0L

        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = mRecyclerView.layoutManager!!.itemCount
                val lastVisibleItem =
                    (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // For example, with 20 rows the request fires when position 19 is the last visible
                // row.
                if (!loadingMore && lastVisibleItem == totalItemCount - 1 && loadMoreEnable) {
                    loadingMore = true
                    mPresenter?.requestList(
                        mChannelId.toString(),
                        mDate.toString(),
                        mPage.toString(),
                        Constants.mPageSize.toString()
                    )
                }
            }
        })
        mLayoutStatusView = multipleStatusView
        //订阅按钮
        mProgramAdapter?.setOnItemChildClickListener(onItemChildClick)
    }

    override fun lazyLoad() {
        mPage = 1
        mPresenter?.requestList(
            mChannelId.toString(),
            mDate.toString(),
            mPage.toString(),
            Constants.mPageSize.toString()
        )
    }


    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun setList(programList: ProgremList) {
        loadingMore = false
        // An empty or null page ends here, leaving mPage and loadMoreEnable unchanged.
        if (programList.data == null || programList.data.isEmpty()) {
            return
        }
        itemList = programList.data.toMutableList()
        // Page 1 replaces the adapter's contents, and later pages are appended.
        if (mPage != 1) {
            mProgramAdapter?.addData(itemList)
        } else {
            mProgramAdapter?.replaceData(itemList)
        }
        // For example, with total 45 and pages of 20, this is true after 20 and 40 rows and false
        // at 45.
        loadMoreEnable = programList.total > mProgramAdapter!!.itemCount
        mPage++

        //订阅
        if (preference.getBoolean(Constants.KEY_LOGIN)) {
            progressSubscribe(itemList)
        }
    }


    /**
     * A null index is ignored; otherwise the follow flag is flipped and the row is redrawn with
     * the payload "1".
     */
    override fun subscribeSuccess(index: Int?) {
        index?.let {
            val item = mProgramAdapter?.getItem(index) as ProgramEntity
            item.follow = !item.follow

            mProgramAdapter?.notifyItemChanged(index, "1")
        }
    }


    private fun progressSubscribe(list: List<ProgramEntity>?) {

        // Each item gets this fragment's channel details before its status is queried.
        list?.forEachIndexed { i, it ->
            it.channelTitle = mTitle.toString()
            it.liveId = mLiveId.toString()
            it.icon = mIcon.toString()
            // This turns i into the item's position in the adapter: 40 rows after a page of 20 has
            // been appended makes i = 3 position 23, and for page 1 the position equals i.
            mPresenter?.getSubscribeStatus(mProgramAdapter.data.size - list.size + i, it)
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        Log.e("===>>", "errorCode = $errorCode")
        // A failed page may be asked for again.
        loadingMore = false
    }

    /**
     * Takes the follow flag from the status query result and redraws only that row.
     */
    override fun setSub(index: Int, program: ProgramEntity) {
        val item = mProgramAdapter?.getItem(index) as ProgramEntity
        item.follow = program.follow
        mProgramAdapter?.notifyItemChanged(index)
    }



    private val onItemChildClick =
        object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {

                val entity = adapter.getItem(i) as ProgramEntity

                // Without login the dialog is shown and nothing is sent.
                if (!preference.getBoolean(Constants.KEY_LOGIN)) {
                    DialogUtils.showLoginDialog(childFragmentManager)
                    return
                }

                entity.liveId = mLiveId.toString()
                entity.channelTitle = mTitle.toString()
                entity.icon = mIcon.toString()

                val startTime = entity.startTime.toLong()

                // Programs whose start time is still ahead go to the subscribe branch.
                if (stampFormat.format(System.currentTimeMillis()).toLong() < startTime) {
                    //没播 订阅
                    if (entity.follow) {
                        // A followed item is sent wrapped in a one-element JSON array, and an
                        // unfollowed one as a single JSON object, along with its current flag and
                        // row index.
                        val list = mutableListOf<ProgramEntity>()
                        list.add(entity)
                        mPresenter?.subscribe(entity.follow, "3", Gson().toJson(list), i)
                    } else {
                        mPresenter?.subscribe(entity.follow, "3", Gson().toJson(entity), i)
                    }
                } else {
                    //播了 看回看
                    EventBus.getDefault().postSticky(VodBack(mPosition,entity.channelId,entity.startTime,entity.endTime))
                    // Sticky posts are kept by EventBus, so a subscriber that registers later
                    // still gets them.
                    EventBus.getDefault().postSticky(DialogEvent("", true))
                }
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view that initView attached.
        mPresenter?.detachView()
    }


    /**
     * A Token whose isLogin is false brings up the login dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: Token) {
        if (!message.isLogin) {
            LoggerUtils.e("===>>", "${this@ProgramFragment.javaClass.simpleName} 展示登录弹窗")
            DialogUtils.showLoginDialog(childFragmentManager)
        }
    }

    /**
     * A LoginEvent whose isLogin is true hides the login dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideLogin(message: LoginEvent) {
        if (message.isLogin) {
            LoggerUtils.e("===>>", "${this.javaClass.simpleName} 隐藏登录弹窗")
            DialogUtils.hideLoginDialog()

        }
    }
    companion object {
        /**
         * Builds the fragment with its Bundle; the getters above read these same keys.
         */
        fun getInstance(
            date: String,
            channelId: String,
            liveId: String,
            position: Int,
            title: String,
            icon: String
        ): ProgramFragment {
            val fragment = ProgramFragment()
            // The values live in the Bundle, which the system keeps when it re-creates the page.
            fragment.arguments = Bundle().apply {
                putString("date", date)
                putString("channelId", channelId)
                putString("liveId", liveId)
                putInt("position", position)
                putString("title", title)
                putString("icon", icon)
            }
            return fragment
        }
    }

}
