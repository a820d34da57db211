/*
 * Shows a list of programs loaded through SubPresenter, lets the user tick items, and sends the
 * ticked activity ids back through the presenter. initView attaches the presenter and wires up the
 * refresh layout, the list and the click listeners. lazyLoad requests the list with type "5", and
 * the presenter replies through setSubList, subscribeSuccess, showError and dismissLoading.
 * selectAll, subEdit, submit and setSubmitUI loop over itemList, the list the adapter was built
 * with. Each change to the selection ends in setSubmitUI, which casts the host to
 * SubscribeActivity.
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

class SubActFragment : BaseFragment(), SubContract.View {

    private var mTitle: String? = null
    private var isRefresh = false
    private var itemList: MutableList<ProgramEntity> = ArrayList<ProgramEntity>()
    private val mPresenter: SubPresenter by lazy { SubPresenter() }
    private val subLiveAdapter: SubLiveAdapter by lazy { SubLiveAdapter(itemList) }

    companion object {
        fun getInstance(title: String): SubActFragment {

            val fragment = SubActFragment()
            fragment.arguments = Bundle()
            fragment.mTitle = title
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_nav_collect
    }

    override fun initView() {
        mPresenter?.attachView(this)
        setMLayoutStatusView(requireView().findViewById(R.id.multipleStatusView))
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setEnableHeaderTranslationContent(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                ?.setOnRefreshListener {
                  // Marks this load as a pull-to-refresh before lazyLoad runs again.
                  isRefresh =true
                    lazyLoad()
                }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
                ?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = subLiveAdapter
        setMLayoutStatusView(requireView().findViewById(R.id.multipleStatusView))
        subLiveAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val itemData = adapter.getItem(position) as ProgramEntity
            // Only taps on the status icon or its layout toggle the item. Taps on any other child
            // view are ignored here.
            if (view.id == R.id.iv_status || view.id == R.id.status_layout) {
                itemData.check = !itemData.check
                // Redraws just this row so its check mark matches the flag, then setSubmitUI
                // recounts the selection.
                adapter.notifyItemChanged(position)
                setSubmitUI()
            }
        }
        subLiveAdapter?.setOnItemClickListener { adapter, view, position ->
            val itemData = adapter.getItem(position) as ProgramEntity
            itemData.check = !itemData.check
            adapter.notifyItemChanged(position)
            setSubmitUI()
        }
    }

    override fun lazyLoad() {

        mPresenter?.getSubList("5")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }
    override fun dismissLoading() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
    }

    override fun setSubList(list: List<ProgramEntity>) {
        // Once the new data is in the adapter, showErrorLayout shows the empty view or the
        // content.
        subLiveAdapter?.replaceData(list);
        showErrorLayout()
    }

    /**
     * A successful submit reloads the list from the presenter.
     */
    override fun subscribeSuccess() {
        lazyLoad()
    }

    fun subEdit(edit: Boolean) {
        // checkShow decides whether each row shows its check control. All rows change, so the
        // whole adapter is refreshed.
        itemList.forEach { itemData -> itemData.checkShow = edit }
        subLiveAdapter?.notifyDataSetChanged()
        showErrorLayout()
    }


    private fun showErrorLayout() {
        // A null data list and a list with zero items both lead to the empty view.
        if (subLiveAdapter?.data.isNullOrEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
        } else {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
        }
    }

    fun selectAll(check: Boolean) {
        itemList.forEach { itemData -> itemData.check = check }
        subLiveAdapter?.notifyDataSetChanged()
        setSubmitUI()
    }

    override fun showLoading() {
        if (!isRefresh)
            isRefresh = false
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        // A network error shows the no-network view, and any other code shows the generic error
        // view. The toast appears in both cases.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showNoNetwork()
        } else {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
        }
    }

    fun submit() {
        val list: MutableList<String> = ArrayList()
        // Collects the activityId of each checked item as a string. list.toString() then sends
        // them bracketed and comma-separated, so ids 3 and 7 become "[3, 7]".
        for (programEntity in itemList) {
            if (programEntity.check) {
                list.add(programEntity.activityId.toString())
            }
        }
        if (list.isNotEmpty())
            mPresenter?.submit("5", list.toString())
        else subEdit(false)
        Log.e("==>>", list.toString())
    }

    private fun setSubmitUI() {
        // Counts the checked items. The activity gets true when at least one is checked, so two
        // checked items give i = 2 and true, while zero gives false.
        var i = 0
        for (programEntity in itemList) {
            if (programEntity.check) {
                i++
            }
        }
        (requireActivity() as SubscribeActivity).setSubmitUI(i != 0)
    }
}
