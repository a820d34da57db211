/*
 * Shows a paged list of collected live items of one content type, opens a detail screen for an
 * item, and supports an edit mode in which the host activity's controls select items to submit.
 * initView wires the refresh layout, the RecyclerView and the click listeners. lazyLoad asks the
 * presenter for page mNextPage, and the presenter answers through setSubList, showError or
 * subscribeSuccess. itemList is handed to the adapter and holds the check flags that setSubmitUI
 * counts and submit reads. The hosting activity must be a CollectActivity, because setSubmitUI
 * casts to it.
 */
package com.hn.catv.ui.fragment.collect

import android.content.Intent
import android.os.Bundle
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
import com.hn.catv.ui.activity.LiveDetailActivity
import com.hn.catv.ui.adapter.collect.CollectLiveAdapter
import com.hn.catv.utils.MessageUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/*
*直播收藏视图
* */
class CollectLiveFragment : BaseFragment(), CollectListContract.View {

    companion object {

        /**
         * The content type goes in the bundle, so a fragment the system re-creates keeps it; the
         * title is kept only in a field of this instance.
         */
        fun getInstance(title: String, contentType: Int): CollectLiveFragment {
            val fragment = CollectLiveFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            bundle.putInt("contentType", contentType)
            return fragment
        }

    }

    private var hasMore: Boolean = false

    private var isEdit = false

    private var mTitle: String? = null

    private var isRefresh: Boolean = false

    private var mNextPage = 1

    private val mPresenter: CollectListPresenter by lazy {
        CollectListPresenter()
    }

    private val collectLiveAdapter: CollectLiveAdapter by lazy {
        CollectLiveAdapter(itemList)
    }

    private var itemList = mutableListOf<CollectBean>()
    /**
     * Read from the arguments on each access, so it gives -1 if getInstance stored no value, and
     * requireArguments throws if the fragment has no arguments at all.
     */
    private val contentType get() = requireArguments().getInt("contentType", -1)

    override fun error(code: Int) {
        super.error(code)
    }

    override fun initView() {
        mPresenter.attachView(this)
        // A new view loads its list again from the first page.
        mNextPage = 1
        mLayoutStatusView = requireView().findViewById(R.id.multipleStatusView)
        val mRefreshLayout: SmartRefreshLayout? = requireView().findViewById(R.id.mRefreshLayout)
        mRefreshLayout?.setEnableHeaderTranslationContent(true)
        // Pull-to-refresh restarts at page 1 so that setSubList takes its replace branch.
        mRefreshLayout?.setOnRefreshListener {
            isRefresh = true
            mNextPage = 1
            lazyLoad()
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = collectLiveAdapter
        // Load-more asks for mNextPage, which setSubList advanced.
        collectLiveAdapter?.setOnLoadMoreListener({ lazyLoad() }, requireView().findViewById(R.id.mRecyclerView))
        mLayoutStatusView = requireView().findViewById(R.id.multipleStatusView)
        // A tap on the status icon or its layout toggles the check in either mode, then reports
        // the selection state to the activity.
        collectLiveAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val collectBean = adapter.getItem(position) as CollectBean
            if (view.getId() == R.id.iv_status || view.getId() == R.id.status_layout) {
                collectBean.content.check = !collectBean.content.check
                adapter.notifyItemChanged(position)
                setSubmitUI()
            }
        }
        collectLiveAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as CollectBean
            // Outside edit mode a tap opens the detail screen with the item's fields. In edit mode
            // it toggles selection in the same way as the status icon.
            if (!isEdit) {
                bean.content?.apply {
                    val intent = Intent(requireActivity(), LiveDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("title", bean.content.title)
                    bundle.putString("description", bean.content.description)
                    bundle.putInt("openChat", bean.content.openChat)
                    bundle.putString("groupId", bean.content.groupId)
                    bundle.putBoolean("seamless_play", false)
                    bundle.putBoolean("collect", true)
                    bundle.putString("url", bean.content.playerUrl)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            } else {
                bean.content.check = !bean.content.check
                adapter?.notifyItemChanged(position)
                setSubmitUI()
            }
        }
    }

    override fun lazyLoad() {
        // All three values are sent as strings, and the page size comes from Constants.
        mPresenter?.getCollectList(
            mNextPage.toString(),
            Constants.mPageSize.toString(),
            contentType.toString()
        )
    }

    override fun dismissLoading() {
        // The view may already be gone when the presenter calls back, hence the nullable lookup.
        val mRefreshLayout: SmartRefreshLayout? = view?.findViewById(R.id.mRefreshLayout)
        mRefreshLayout?.finishRefresh()
    }

    override fun setSubList(data: BaseList<CollectBean>) {
        // Example: a response with pageNum 2, hasNextPage true and nextPage 3 sets mNextPage to 3.
        // On the last page hasNextPage is false, mNextPage stays as it was, and load-more is
        // switched off below.
        hasMore = data.hasNextPage
        mNextPage = if (data.hasNextPage) data.nextPage else mNextPage
        // Page 1 replaces the contents, and any later page is appended.
        if (data.pageNum == 1) {
            itemList.clear()
            collectLiveAdapter?.replaceData(data.list)
        } else {
            collectLiveAdapter?.addData(data.list)
        }
        // The empty view shows whenever the adapter holds no data after the update.
        showErrorLayout()
        collectLiveAdapter?.setEnableLoadMore(hasMore)
        collectLiveAdapter?.loadMoreComplete()
    }

    /**
     * Shows or hides the checkbox on every item that has content, and leaves the check flags
     * themselves unchanged.
     */
    fun subEdit(edit: Boolean) {
        isEdit = edit
        itemList.map {
            if (it?.content != null) {
                it.content.checkShow = edit
            }
        }
        collectLiveAdapter?.notifyDataSetChanged()
        showErrorLayout()
    }

    private fun showErrorLayout() {
        if (collectLiveAdapter?.data.isNullOrEmpty()) {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
        } else {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
        }
    }

    /**
     * Collects the liveIds of checked items, and ArrayList.toString sends them as one string such
     * as "[12, 15]". With nothing checked, no request is made and edit mode is left instead.
     */
    fun submit() {
        val liveIds = ArrayList<String>()
        itemList.map {
            if (it.content.check) {
                liveIds.add(it.content.liveId.toString())
            }
        }
        if (liveIds.isNotEmpty()) {
            mPresenter?.submit(liveIds.toString(), contentType.toString())
        } else {
            subEdit(false)
        }

    }

    /**
     * Gives every item the same check flag, then refreshes the list and the submit state.
     */
    fun selectAll(check: Boolean) {
        itemList.map {
            it?.content?.check = check
        }
        collectLiveAdapter?.notifyDataSetChanged()
        setSubmitUI()
    }

    /**
     * Counts the checked items only to tell the activity whether any are selected.
     */
    private fun setSubmitUI() {
        var length = 0
        itemList.map {
            if (it?.content?.check == true) {
                length += 1
            }
        }
        (requireActivity() as CollectActivity).setSubmitUI(length != 0)
    }

    /**
     * Reloads from page 1 so that a fresh first page replaces the list.
     */
    override fun subscribeSuccess() {
        mNextPage = 1
        lazyLoad()
    }

    /**
     * The message is toasted in every case. A network error shows the no-network view, and any
     * other code shows the generic error view.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showNoNetwork()
        } else {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
        }
    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in initView.
        mPresenter?.detachView()
    }

    override fun getLayoutId() = R.layout.fragment_nav_collect
}
