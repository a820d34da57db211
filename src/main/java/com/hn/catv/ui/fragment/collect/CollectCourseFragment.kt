/*
 * Shows a paged list of collected items of one content type, with pull-to-refresh, load-more and a
 * multi-select edit mode for submitting checked items. Refresh and load-more both call lazyLoad,
 * which requests page mNextPage. The presenter answers through setSubList, which replaces or
 * appends the adapter's rows and moves mNextPage forward. The host CollectActivity drives subEdit,
 * selectAll and submit, and each change to a check reports back to it through setSubmitUI. After a
 * successful submit the list reloads from page one.
 */
package com.hn.catv.ui.fragment.collect

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.mvp.contract.CollectListContract
import com.hn.catv.mvp.model.bean.CollectBean
import com.hn.catv.mvp.presenter.CollectListPresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.ui.adapter.collect.CollectCourseAdapter
import com.hn.catv.utils.MessageUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class CollectCourseFragment : BaseFragment(), CollectListContract.View {


    private var mTitle: String? = null

    companion object {
        /**
         * contentType is stored in the arguments Bundle, so it survives when the system recreates
         * the fragment. mTitle is only a field, so it does not.
         */
        fun getInstance(title: String, contentType: Int): CollectCourseFragment {
            val fragment = CollectCourseFragment()
            fragment.arguments = Bundle()
            fragment.mTitle = title
            // requireArguments cannot throw here because the Bundle was set two lines above.
            fragment.requireArguments().putInt("contentType", contentType)
            return fragment
        }
    }

    override fun initView() {

        mPresenter?.attachView(this)
        // A new view loads its list again from the first page.
        mNextPage = 1

        mLayoutStatusView = requireView().findViewById(R.id.multipleStatusView)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                ?.setEnableHeaderTranslationContent(true)
        // A pull resets paging to page 1, so the response's pageNum of 1 makes setSubList replace
        // the rows instead of appending them.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                isRefresh = true
                mNextPage = 1
                lazyLoad()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mCollectCourseAdapter
        // Load-more asks for mNextPage, which setSubList advanced.
        mCollectCourseAdapter?.setOnLoadMoreListener({ lazyLoad() }, requireView().findViewById(R.id.mRecyclerView))
        /**
         * item child click listener
         */
        mLayoutStatusView = requireView().findViewById(R.id.multipleStatusView)
        // Tapping either the status icon or its layout flips that row's check, redraws only that
        // row, and recounts the checks for the submit button.
        mCollectCourseAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as CollectBean
            when (view.id) {
                R.id.iv_status,
                R.id.status_layout -> {
                    bean.content.check = !bean.content.check
                    adapter.notifyItemChanged(position)
                    setSubmitUI()
                }
            }
        }
    }

    private var mNextPage: Int = 1
    private var hasMore: Boolean = false
    /**
     * This is read from the arguments on every access and falls back to -1 when no contentType was
     * stored.
     */
    private val contentType: Int get() = requireArguments().getInt("contentType", -1)
    override fun lazyLoad() {
        // The page, page size and content type are all sent as strings.
        mPresenter?.getCollectList(mNextPage.toString(), Constants.mPageSize.toString(), contentType.toString())
    }

    private val mPresenter: CollectListPresenter? by lazy {
        CollectListPresenter()
    }

    private val mCollectCourseAdapter: CollectCourseAdapter? by lazy {
        CollectCourseAdapter(itemList)
    }

    private var itemList: MutableList<CollectBean> = ArrayList()
    private var isRefresh: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_nav_collect
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    /**
     * Ends the refresh header animation that a pull started.
     */
    override fun dismissLoading() {
        view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
    }

    override fun error(code: Int) {
        super.error(code)
    }

    override fun setSubList(data: BaseList<CollectBean>) {
        hasMore = data.hasNextPage
        // For example, hasNextPage true with nextPage 3 makes the next load-more ask for page 3.
        // On the last page mNextPage keeps its value, and load-more is switched off below.
        mNextPage = if (data.hasNextPage) data.nextPage else mNextPage

        // Page 1 marks a fresh load (initial, refresh or after submit), so the old rows are
        // dropped; any later page is appended.
        if (data.pageNum == 1) {
            itemList.clear()
            mCollectCourseAdapter?.replaceData(data.list)
        } else {
            mCollectCourseAdapter?.addData(data.list)
        }
        mCollectCourseAdapter?.setEnableLoadMore(hasMore)
        mCollectCourseAdapter?.loadMoreComplete()
        showErrorLayout()
    }

    /**
     * Shows or hides the check controls on every item, then redraws the whole list.
     */
    fun subEdit(edit: Boolean) {
        itemList?.forEach {
            it.content?.checkShow = edit
        }
        mCollectCourseAdapter?.notifyDataSetChanged()
        showErrorLayout()

    }

    private fun showErrorLayout() {
        // An empty adapter shows the empty state instead of an empty list.
        if (mCollectCourseAdapter?.data.isNullOrEmpty()) {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
        } else {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
        }
    }

    /**
     * Collects the albumId of each checked item. If none are checked it just leaves edit mode.
     * Otherwise the ids are sent in List.toString form, e.g. "[4, 7]".
     */
    fun submit() {
        val list = arrayListOf<Int>()
        itemList?.forEach {
            if (it.content.check) {
                list.add(it.content.albumId)
            }
        }
        if (list.isNullOrEmpty()) {
            subEdit(false)
        } else {
            mPresenter?.submit(list.toString(), contentType.toString())
        }
        Log.e("==>>", list.toString())
    }

    /**
     * Sets or clears every check at once and refreshes the submit state to match.
     */
    fun selectAll(check: Boolean) {
        itemList?.forEach {
            it.content.check = check
        }
        mCollectCourseAdapter?.notifyDataSetChanged()
        setSubmitUI()
    }

    /**
     * The cast requires the host activity to be CollectActivity. The host is told only whether at
     * least one item is checked.
     */
    private fun setSubmitUI() {
        var count = 0
        itemList?.forEach {
            if (it.content.check) {
                count++
            }
        }
        (requireActivity() as CollectActivity).setSubmitUI(count != 0)
    }

    /**
     * After a submit, the list reloads from the first page so it reflects the change.
     */
    override fun subscribeSuccess() {
        mNextPage = 1
        lazyLoad()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        // A network failure shows the no-network view; any other error code shows the generic
        // error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showNoNetwork()
        } else {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
        }
    }

    override fun showLoading() {
        if (isRefresh)
            return
        isRefresh = false
    }

}
