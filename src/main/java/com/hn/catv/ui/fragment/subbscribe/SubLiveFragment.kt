/*
 * Shows a list of ProgramEntity items that SubPresenter loads with the code "4", in a
 * pull-to-refresh RecyclerView whose status view switches between content, empty and error. The
 * adapter is built over itemList, and the click handlers, selectAll, subEdit and submit all read
 * or change the items' check and checkShow flags. Every change to a check flag ends in
 * setSubmitUI, which tells the host SubscribeActivity whether anything is selected. submit sends
 * the checked liveIds back through the presenter, and subscribeSuccess reloads the list.
 */
package com.hn.catv.ui.fragment.subbscribe

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.mvp.contract.SubContract
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.presenter.SubPresenter
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.ui.adapter.subscribe.SubLiveAdapter
import com.hn.catv.utils.MessageUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class SubLiveFragment : BaseFragment(), SubContract.View {
    companion object {
        /**
         * Builds the fragment with an empty arguments bundle; the title is kept only in the mTitle
         * field.
         */
        fun getInstance(title: String): SubLiveFragment {
            val fragment = SubLiveFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }

    private var mTitle: String? = null
    private var isRefresh = false

    private var itemList = ArrayList<ProgramEntity>()   //数据集合

    private val mPresenter: SubPresenter by lazy {
        SubPresenter()
    }

    /**
     * Built over itemList, so submit, selectAll and setSubmitUI iterate the same list object the
     * adapter was given.
     */
    private val subLiveAdapter: SubLiveAdapter by lazy {
        SubLiveAdapter(itemList)
    }

    override fun initView() {
        mPresenter?.attachView(this)

        setMLayoutStatusView(requireView().findViewById(R.id.multipleStatusView))

        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.apply {
            setEnableHeaderTranslationContent(true)
        }

        // Pull-to-refresh sets isRefresh and reloads through lazyLoad; dismissLoading later ends
        // the refresh animation.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            ?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    isRefresh = true
                    lazyLoad()
                }
            })

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager =
            LinearLayoutManager(activity)    //创建默认的线性LayoutManager

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = subLiveAdapter

        setMLayoutStatusView(requireView().findViewById(R.id.multipleStatusView))

        // A tap on the status icon or its layout flips the item's check flag; the
        // non-short-circuit or is true when either id matches.
        subLiveAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as ProgramEntity
            if ((view.id == R.id.iv_status) or (view.id == R.id.status_layout)) {
                entity.check = !entity.check
                adapter?.notifyItemChanged(position)
                setSubmitUI()
            }

        }
        // A tap anywhere on the row flips the check flag the same way.
        subLiveAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as ProgramEntity
            entity.check = !entity.check
            adapter?.notifyItemChanged(position)
            setSubmitUI()
        }
    }

    override fun lazyLoad() {
        // The same code "4" is passed to submit, and subscribeSuccess calls this again to reload.
        mPresenter?.getSubList("4")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_nav_collect
    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
        }
    }

    override fun dismissLoading() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
    }

    /**
     * Replaces the adapter data, then picks the empty or content view from the new data.
     */
    override fun setSubList(list: List<ProgramEntity>) {
        subLiveAdapter?.replaceData(list)
        showErrorLayout()

    }

    /*  订阅编辑开启作用于UI设置*/
    fun subEdit(edit: Boolean) {
        // Shows or hides each item's check control, then redraws the whole list.
        itemList?.forEach {
            it.checkShow = edit
        }
        subLiveAdapter?.notifyDataSetChanged()
        showErrorLayout()
    }

    private fun showErrorLayout(){
        if (subLiveAdapter?.data.isNullOrEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
        } else {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
        }
    }

    /*   提交订阅数据 */
    fun submit() {
        // Collects the liveId of each checked item; ids 7 and 9 give the string "[7, 9]" that is
        // submitted. With nothing checked, no request is made and edit mode is turned off.
        val liveIds: MutableList<String> = ArrayList()
        itemList?.forEach {
            if (it.check) {
                liveIds.add(it.liveId.toString())
            }
        }

        if (!liveIds.isNullOrEmpty()) {
            mPresenter?.submit("4", liveIds.toString())
        } else {
            subEdit(false)
        }

        Log.e("==>>", liveIds.toString())
    }

    /*  更新全选状态*/
    fun selectAll(check:Boolean) {
        // Sets every item to the same check state, so the submit UI becomes enabled only when
        // check is true and the list is not empty.
        itemList?.forEach { it.check = check }
        subLiveAdapter.notifyDataSetChanged()
        setSubmitUI()
    }

    /*  设置提交数据UI*/
    private fun setSubmitUI() {
        // Counts checked items and passes true when at least one is checked; the host must be
        // SubscribeActivity or the cast throws ClassCastException.
        var count = 0
        itemList?.forEach {
            if (it.check) {
                count++
            }
        }
        (requireActivity() as SubscribeActivity).setSubmitUI(count != 0)
    }

    override fun subscribeSuccess() {
        lazyLoad()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)

        // A network error gets the no-network view; any other code gets the generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showNoNetwork()
        } else {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showError()
        }

    }
}
