/*
 * Shows the user's collected channels in a three-column grid. Pages come from
 * CollectListPresenter, and playback goes through PlayPresenter. lazyLoad asks for page mNextPage
 * only when the login flag is set. setSubList stores the next page, fills the adapter and turns
 * load-more on or off. In edit mode a tap toggles an item's check flag instead of playing it, and
 * submit sends the checked ids before the list reloads from page 1.
 */
package com.hn.catv.ui.fragment.collect

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.mvp.contract.CollectListContract
import com.hn.catv.mvp.contract.PlayContract
import com.hn.catv.mvp.model.bean.CollectBean
import com.hn.catv.mvp.presenter.CollectListPresenter
import com.hn.catv.mvp.presenter.PlayPresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.ui.activity.FullScreenActivity
import com.hn.catv.ui.adapter.collect.CollectChannelAdapter
import com.hn.catv.utils.MessageUtils
import kotlinx.android.synthetic.main.fragment_nav_collect.*

class CollectChannelFragment : BaseFragment(), CollectListContract.View, PlayContract.View {
    private var hasMore = false
    private var isRefresh = false
    private var mTitle: String? = null
    private var mNextPage = 1
    private var itemList: MutableList<CollectBean> = ArrayList()
    private val mPresenter: CollectListPresenter by lazy { CollectListPresenter() }
    private val mPlayPresenter: PlayPresenter by lazy { PlayPresenter() }
    private val mChannelAdapter: CollectChannelAdapter by lazy { CollectChannelAdapter(itemList) }
    private var isEdit: Boolean = false
    // Read from the arguments on each access, and -1 if getInstance never stored it.
    private val contentType: Int get() = requireArguments().getInt("contentType", -1)

    companion object {
        fun getInstance(title: String, contentType: Int): CollectChannelFragment {
            CollectChannelFragment().apply {
                arguments = Bundle()
                mTitle = title
                requireArguments().putInt("contentType", contentType)
                return this
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_nav_collect
    }

    override fun initView() {
        mPresenter.attachView(this)
        // A new view loads its list again from the first page.
        mNextPage = 1
        mPlayPresenter.attachView(this)
        setMLayoutStatusView(multipleStatusView)
        mRefreshLayout.setEnableHeaderTranslationContent(true)
        mRefreshLayout?.setOnRefreshListener {
            isRefresh = true
            mNextPage = 1
            lazyLoad()
        }
        mRecyclerView?.layoutManager = GridLayoutManager(activity, 3)
        mRecyclerView?.adapter = mChannelAdapter
        // Load-more asks for mNextPage, which setSubList advanced.
        mChannelAdapter.setOnLoadMoreListener({ lazyLoad() }, mRecyclerView)
        setMLayoutStatusView(multipleStatusView)

        mChannelAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as CollectBean
            // Only the check icon or its layout toggles selection, and other child views do
            // nothing here.
            if (view.id == R.id.iv_status || view.id == R.id.status_layout) {
                bean.content.check = !bean.content.check
                adapter.notifyItemChanged(position)
                setSubmitUI()
            }
        }

        mChannelAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as CollectBean
            if (!isEdit) {
                // The result arrives in setPlayUrl, which opens FullScreenActivity with the URL.
                mPlayPresenter.getPlayUrl("3", bean.content.channelId, null, null)
            } else {
                bean.content.check = !bean.content.check
                adapter.notifyItemChanged(position)
                setSubmitUI()
            }
        }
    }

    override fun setPlayUrl(url: String) {
        Intent(requireActivity(), FullScreenActivity::class.java).apply {
            putExtra("playUrl", url)
            startActivity(this)
        }
    }

    override fun lazyLoad() {
        // When the login flag is missing, no request is sent and the refresh header just closes
        // after a 100 ms delay.
        if (preference.getBoolean(Constants.KEY_LOGIN, false)) {
            mPresenter.getCollectList(mNextPage.toString(), Constants.mPageSize.toString(), "3")
        } else {
            mRefreshLayout?.finishRefresh(100)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        mPlayPresenter.detachView()
    }

    override fun dismissLoading() {
        // Ends both the refresh header and the load-more footer, because either one may have
        // started the request.
        mRefreshLayout?.finishRefresh()
        mChannelAdapter.loadMoreComplete()
    }

    override fun setSubList(data: BaseList<CollectBean>) {
        hasMore = data.hasNextPage
        // With hasNextPage true and nextPage 3, the next load-more asks for page 3. On the last
        // page mNextPage keeps its value, but load-more is switched off below.
        mNextPage = if (data.hasNextPage) {
            data.nextPage
        } else {
            mNextPage
        }
        // Page 1 means a fresh load (first load, pull-to-refresh or reload after submit), so the
        // list is replaced and not appended.
        if (data.pageNum == 1) {
            mChannelAdapter.replaceData(data.list)
        } else {
            mChannelAdapter.addData(data.list)
        }
        // The empty view or the content is chosen from the adapter's data after this update.
        showErrorLayout()
        mChannelAdapter.setEnableLoadMore(hasMore)
        mChannelAdapter.loadMoreComplete()
    }

    fun subEdit(edit: Boolean) {
        isEdit = edit
        // checkShow on each item lets the adapter show or hide the check controls, and every row
        // is then redrawn.
        itemList?.let {
            it.forEach {
                it.content?.checkShow = edit
            }
        }
        mChannelAdapter?.notifyDataSetChanged()
        showErrorLayout()
    }

    private fun showErrorLayout() {
        if (mChannelAdapter?.data.isNullOrEmpty()) {
            multipleStatusView?.showEmpty()
        } else {
            multipleStatusView?.showContent()
        }
    }

    fun submit() {
        val resultList = ArrayList<String>()
        // Checked liveIds 5 and 9 give resultList.toString() as "[5, 9]", the string sent with
        // contentType. With nothing checked, edit mode is left and no request is sent.
        itemList?.forEach {
            if (it.content.check) {
                resultList.add(it.content.liveId.toString())
            }
        }
        if (resultList.isNotEmpty()) {
            mPresenter.submit(resultList.toString(), contentType.toString())
        } else {
            subEdit(false)
        }
    }

    fun selectAll(check: Boolean) {
        for (bean in itemList) {
            bean.content.check = check
        }
        mChannelAdapter?.notifyDataSetChanged()
        setSubmitUI()
    }

    private fun setSubmitUI() {
        // The host must be a CollectActivity, or the cast throws. It gets true when at least one
        // item is checked.
        var selectCount: Int = 0
        itemList?.forEach {
            if (it.content.check) {
                selectCount++
            }
        }
        (requireActivity() as CollectActivity).setSubmitUI(selectCount != 0)
    }

    override fun subscribeSuccess() {
        // Resetting to page 1 makes setSubList replace the list rather than append to it.
        mNextPage = 1
        lazyLoad()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        // A toast is shown in both cases, and only a network error gets the no-network view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
        }
    }

    fun scrollTop() {
        // autoRefresh fires the refresh listener after 200 ms, which resets mNextPage to 1 and
        // reloads.
        mRecyclerView?.scrollToPosition(0)
        mRefreshLayout?.autoRefresh(200)
    }
}
