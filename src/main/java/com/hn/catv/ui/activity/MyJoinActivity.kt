/*
 * Lists the activities the user has joined, reusing the watch-history layout with its own title
 * and the delete control hidden. start asks MyActivityPresenter for the list. setInit puts the
 * list in the adapter and then asks, once per entry, whether the user has joined that activity.
 * Each answer comes back through setIsFollow with the entry's position, so those positions must
 * match the adapter order set in setInit.
 */
package com.hn.catv.ui.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.mvp.contract.MyActivityContract
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.MyActivityPresenter
import com.hn.catv.ui.adapter.VideoHomeAdapter
import com.hn.catv.utils.StatusBarUtil

/**
 *  类的介绍：MyJoinActivity 我的活动
 */
class MyJoinActivity : BaseActivity(), MyActivityContract.View {

    /**
     * Backing list given to the adapter when it is built; it is empty before any result arrives.
     */
    private var itemListData: ArrayList<VodEntity> = arrayListOf()
    /**
     * Makes the custom empty view fill the status view in both directions.
     */
    private val DEFAULT_LAYOUT_PARAMS = RelativeLayout.LayoutParams (
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT)

    private val mPresenter by lazy { MyActivityPresenter() }
    /**
     * Built lazily on first access, which happens in initView.
     */
    private val mAdapter by lazy { VideoHomeAdapter(itemListData) }

    override fun layoutId(): Int {
        return R.layout.layout_watch_history
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_header_title).text = "我的活动"
        findViewById<TextView>(R.id.del).visibility = View.GONE
        // Hands the status view to BaseActivity.
        setMLayoutStatusView(findViewById(R.id.multipleStatusView))
    }

    override fun initView() {
        mPresenter.attachView(this)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapter

        // 设置多状态视图
        if (itemListData.size > 0) {
            findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
        } else {
            findViewById<MultipleStatusView>(R.id.multipleStatusView)
                ?.showEmpty(R.layout.layout_empty_activity, DEFAULT_LAYOUT_PARAMS)
        }
        StatusBarUtil.darkText(this)
    }

    override fun start() {
        mPresenter.getActivityList()
    }

    /**
     * 设置我的活动列表
     */
    override fun setInit(initInfo: List<VodEntity>) {
        // Replaces the rows instead of appending, so a repeat result shows only the new list.
        mAdapter.replaceData(initInfo)
        // 设置多状态视图
        if (itemListData.size > 0) {
            findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
        } else {
            findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
        }
        // The postfix increment passes each entry's list position. For three entries, the calls
        // get 0, 1 and 2 with their own activityId.
        var index = 0
        initInfo.forEach {
            mPresenter.getActivityFollow(index++, it.activityId)
        }

    }

    /**
     * 设置是否已参加该活动
     */
    override fun setIsFollow(isFollow: Boolean, position: Int?) {
        // A null position changes nothing.
        position?.let {
            // The cast assumes each row is a VodEntity, as setInit supplies.
            val entity = mAdapter.getItem(position) as VodEntity
            entity.join = isFollow
            // Redraws only that row so it shows the new join flag.
            mAdapter.notifyItemChanged(position)
        }
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun error(code: Int) {
        super.error(code)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }
}
