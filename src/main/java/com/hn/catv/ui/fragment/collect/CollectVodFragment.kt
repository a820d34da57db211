/*
 * Shows a paged list of collected items of one content type. The user can open an item's play URL
 * or, in edit mode, tick items and submit their ids through the presenter. Refresh and load-more
 * both call lazyLoad, which requests page mNextPage. The presenter answers through setSubList,
 * which replaces or appends rows and moves mNextPage on. The host CollectActivity drives subEdit,
 * selectAll and submit, and learns through setSubmitUI whether any item is checked.
 */
package com.hn.catv.ui.fragment.collect

import android.content.Intent
import android.graphics.Color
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
import com.hn.catv.ui.activity.FullScreenActivity
import com.hn.catv.ui.adapter.collect.CollectVodAdapter
import com.hn.catv.utils.MessageUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CollectVodFragment : BaseFragment(),CollectListContract.View {

    /**
     * Copies the last response's hasNextPage and decides whether the adapter's load-more stays
     * enabled.
     */
    private var hasMore = false
    private var isEdit = false
    private var isRefresh : Boolean = false
    private var mTitle : String? = null
    /**
     * The page number sent by the next lazyLoad. It starts at 1 and takes the server's nextPage
     * only while more pages exist; otherwise it keeps its old value.
     */
    private var mNextPage : Int = 1

    private var itemList: MutableList<CollectBean> = mutableListOf()

    private val mPresenter : CollectListPresenter by lazy { CollectListPresenter() }

    private val vodAdapter: CollectVodAdapter by lazy { CollectVodAdapter(itemList) }
    /**
     * Read from the arguments on every access, with -1 when the key is absent. requireArguments
     * throws if the fragment was built without arguments, so instances should come from
     * getInstance.
     */
    private val contentType : Int get() = requireArguments().getInt("contentType", -1)

    companion object{
        // Only contentType goes into the arguments bundle, where the getter above reads it; the
        // title is kept in the field alone.
        fun getInstance(title : String,contentType : Int):CollectVodFragment{
            val fragment = CollectVodFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            bundle.putInt("contentType", contentType)
            return fragment
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        // A new view loads its list again from the first page.
        mNextPage = 1

        setMLayoutStatusView(requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView))
        mLayoutStatusView?.setBackgroundColor(Color.parseColor("#FFFFFF"))
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setEnableHeaderTranslationContent(true)
        // Resetting to page 1 makes the reload fetch the first page, which setSubList then treats
        // as a full replacement.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setOnRefreshListener {
            isRefresh = true
            mNextPage = 1
            lazyLoad()
        }

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = vodAdapter
        // Load-more asks for mNextPage, which setSubList advanced.
        vodAdapter.setOnLoadMoreListener({ lazyLoad() }, requireView().findViewById(R.id.mRecyclerView))
        setMLayoutStatusView(requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView))
        // Tapping the status icon or its layout toggles the check whether or not edit mode is on,
        // then updates the host's submit state.
        vodAdapter.setOnItemChildClickListener { adapter, view, position ->
            var bean  = adapter.getItem(position) as CollectBean
            if(view.id == R.id.iv_status || view.id == R.id.status_layout){
                bean.content.check = !bean.content.check
                adapter.notifyItemChanged(position)
                setSubmitUI()
            }
        }

        // In edit mode a row tap toggles its check; otherwise it opens FullScreenActivity with the
        // item's player URL.
        vodAdapter.setOnItemClickListener { adapter, view, position ->
            var bean  = adapter.getItem(position) as CollectBean
            if(isEdit){
                bean.content.check = !bean.content.check
                adapter.notifyItemChanged(position)
                setSubmitUI()
            }else{
                startActivity(Intent(requireActivity(), FullScreenActivity::class.java)
                    .putExtra("playUrl", bean.content.playerUrl)
                )
            }
        }
    }

    /**
     * Counts the checked items and tells the host whether at least one is checked. The cast throws
     * unless the host activity is a CollectActivity.
     */
    private fun setSubmitUI() {
        var count = 0
        itemList.forEach {
            if(it.content.check){
                count++
            }
        }
        (requireActivity() as CollectActivity).setSubmitUI(count != 0)
    }

    override fun error(errorCode: Int) {
        super.error(errorCode)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_nav_collect
    }

    /**
     * Requests page mNextPage; subscribeSuccess, pull-to-refresh and a new view set it back to page
     * one first.
     */
    override fun lazyLoad() {
        mPresenter.getCollectList(mNextPage.toString(),Constants.mPageSize.toString(),contentType.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR){
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showNoNetwork()
        }else{
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
        }
    }

    override fun showLoading() {
        if (!isRefresh){
            isRefresh = false
        }
    }

    override fun dismissLoading() {
        view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
    }

    /**
     * For example, a response with pageNum 2, hasNextPage true and nextPage 3 appends its rows and
     * sets mNextPage to 3. If hasNextPage is false, mNextPage stays unchanged and load-more is
     * turned off. A response with pageNum 1 clears itemList and replaces the adapter data.
     */
    override fun setSubList(data: BaseList<CollectBean>) {
        hasMore = data.hasNextPage
        mNextPage = if (data.hasNextPage) data.nextPage else mNextPage
        if (data.pageNum == 1){
            itemList.clear()
            vodAdapter.replaceData(data.list)
        }else{
            vodAdapter.addData(data.list)
        }
        showErrorLayout()
        vodAdapter.setEnableLoadMore(hasMore)
        vodAdapter.loadMoreComplete()
    }

    /**
     * Shows or hides the check boxes on every item with non-null content; check flags that are
     * already set are left as they are.
     */
    fun subEdit(edit: Boolean) {
        isEdit = edit
        itemList.forEach {
            if(it.content != null){
                it.content.checkShow = edit
            }
        }
        vodAdapter.notifyDataSetChanged()
        showErrorLayout()
    }

    /**
     * Switches between the empty and content states, based on the adapter's current data.
     */
    private fun showErrorLayout() {
        if (vodAdapter.data == null || vodAdapter.data.isEmpty()) {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
        } else {
            view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
        }
    }

    /**
     * Gathers the newsId of each checked item. With none checked, it leaves edit mode instead of
     * calling the presenter.
     */
    fun submit() {
        var ids = mutableListOf<String>()
        itemList.forEach {
            if(it.content.check){
                ids.add(it.content.newsId.toString())
            }
        }
        if(ids.isNotEmpty()){
            // ids.toString() sends Kotlin's list format, so ids 5 and 9 go out as "[5, 9]".
            mPresenter.submit(ids.toString(),contentType.toString())
        }else{
            subEdit(false)
        }
        Log.e("==>>",ids.toString())
    }

    /**
     * Sets every item to the same check state, redraws the list and updates the host's submit
     * state.
     */
    fun selectAll(check: Boolean) {
        itemList.forEach {
            it.content.check = check
        }
        vodAdapter.notifyDataSetChanged()
        setSubmitUI()
    }

    /**
     * After a successful submit, reloads from page 1 so the list reflects the change.
     */
    override fun subscribeSuccess() {
        mNextPage = 1
        lazyLoad()
    }
}
