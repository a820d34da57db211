package com.hn.catv.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.showToast
import com.hn.catv.base.BaseFragment
import com.hn.catv.event.JoinEvent
import com.hn.catv.event.ScrollTopEvent
import com.hn.catv.mvp.contract.ActivityContract
import com.hn.catv.mvp.model.bean.ActivityBean
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.mvp.presenter.ActivityPresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.ui.activity.ActivityDetailActivity
import com.hn.catv.ui.adapter.ActivityAdapter
import kotlinx.android.synthetic.main.fragment_activity.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityFragment: BaseFragment(),ActivityContract.View{

    private val mPresenter by lazy {
        ActivityPresenter() }
    private var mTitle: String? = null
    companion object {
        fun getInstance(title: String): ActivityFragment {
            val fragment = ActivityFragment()
            val bundle = Bundle()
            fragment.mTitle = title
            fragment.arguments = bundle
            return fragment
        }
    }
    private var isRefresh = false
    private var hasMore = false
    private var loadingMore = false
    private var itemList: MutableList<ActivityBean>? = ArrayList()
    private val mActivityAdapter by lazy { ActivityAdapter(itemList) }
    /**
     * The first page comes from getActivityList, so paging starts at 2.
     */
    private var mNextPage = 2


    override fun initView() {
        mPresenter?.attachView(this)
        mLayoutStatusView = multipleStatusView
        mRefreshLayout?.setEnableHeaderTranslationContent(true)
        mRefreshLayout?.setOnRefreshListener {
            isRefresh = true
            lazyLoad()
        }
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mActivityAdapter
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val itemCount = mRecyclerView.layoutManager!!.itemCount
                //得到当前界面，最后一个子项的位置
                var lastVisiblePosition =
                    (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Only one load-more request runs at a time. It fires when the last visible
                // position is the layout's final index, and only while the server reports another
                // page.
                if (!loadingMore && lastVisiblePosition == itemCount - 1) {
                    if (hasMore) {
                        loadingMore = true
                        mPresenter?.loadMoreData(mNextPage.toString(), Constants.mPageSize.toString())
                    }
                }
            }
        })
        mLayoutStatusView = multipleStatusView
        mActivityAdapter.setOnItemClickListener(onItemClickListener)
    }

    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ActivityBean

            var status = "预约活动"
            // startTime is in epoch seconds, so it is compared with the current time divided by
            // 1000. Example: now 1000 s and startTime 900 gives 100 > 0, so the activity has
            // started. An equal time still counts as not started.
            if ((System.currentTimeMillis() / 1000 - item.startTime) > 0) {
                status = "参加活动"
            }

            ActivityDetailActivity.runActivity(requireActivity(),item.title.toString(),item.cover.toString(),item.activityId.toString(),status,item.shareLink.toString(),item.joinNum.toString())
        }

    override fun getLayoutId() = R.layout.fragment_activity

    override fun lazyLoad() {
        mPresenter?.getActivityList()
    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
        }
    }

    override fun dismissLoading() {
        mRefreshLayout?.finishRefresh()
    }

    override fun setActivityList(page: BaseList<ActivityBean>, isMoreData: Boolean) {
        multipleStatusView?.showContent()
        itemList = page.list
        hasMore = page.hasNextPage
        mNextPage = page.nextPage
        if (isMoreData) {
            // Clearing the flag lets the scroll listener request the next page again.
            loadingMore = false
            mActivityAdapter.addData(itemList)
        } else {
            mActivityAdapter.replaceData(itemList)
        }
        val isLogin = preference.getBoolean(Constants.KEY_LOGIN, false)
        // Follow or subscribe state is fetched per item only for logged-in users. The row's adapter
        // position is passed along so setIsFollow can update that row; started activities use the
        // follow query, upcoming ones the subscribe query.
        val first = mActivityAdapter.data.size - page.list.size
        page.list?.forEachIndexed { index, activityBean ->
            if (isLogin) {
                if ((System.currentTimeMillis() / 1000 - activityBean.startTime) > 0) {
                    mPresenter?.getActivityFollow(first + index, "5", activityBean.activityId.toString())
                } else {
                    mPresenter?.getActivitySubscribe(first + index, "5", activityBean.activityId.toString())
                }
            }
        }



        // Old footers are removed before adding, so repeated loads keep exactly one footer. An
        // empty list gets none.
        if (mActivityAdapter.itemCount != 0) {
            val view: View = layoutInflater.inflate(R.layout.view_footer, null)
            with(mActivityAdapter) {
                removeAllFooterView()
                addFooterView(view)
            }
        }

    }

    override fun setActivityInfo(act: ActivityBean) {

    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(errorMsg)
        // A failed page may be asked for again.
        loadingMore = false
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    override fun setIsFollow(subInfo: SubAndCount, position: Int?) {
        position?.let {
            val item = mActivityAdapter.getItem(it) as ActivityBean
            // Only the join flag and count change, so just this row is redrawn.
            item.join = subInfo.status
            item.joinNum = subInfo.count.toLong()
            mActivityAdapter.notifyItemChanged(position)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollTop(scrollTopEvent: ScrollTopEvent) {
        // Only events with index 2 act here. They jump to the top, then start a refresh after a
        // 200 ms delay.
        if(scrollTopEvent.index ==2){
            mRecyclerView?.scrollToPosition(0)
            mRefreshLayout?.autoRefresh(200)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetJoinAct(message: JoinEvent) {

        // Rows of every loaded page are matched by activityId as a string and only their join flag
        // is changed.
        mActivityAdapter.data.forEach{
            if(it.activityId.toString() == message.actId){
                it.join = message.isJoin
            }
        }
        mActivityAdapter.notifyDataSetChanged()
    }
}
