/*
 * Shows the user's subscribed programs for category "3" in a refreshable list and lets the user
 * tick rows and submit the ticked ones. lazyLoad asks SubPresenter for the list, setSubList puts
 * the result into the adapter, and the status view switches between empty and content. Selection
 * state lives on each ProgramEntity (check, checkShow), and setSubmitUI reports to the host
 * whether anything is ticked. initView must attach both presenters before any load, and the host
 * activity must be SubscribeActivity or the cast in setSubmitUI fails.
 */
package com.hn.catv.ui.fragment.subbscribe

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.google.gson.Gson
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.mvp.contract.PlayContract
import com.hn.catv.mvp.contract.SubContract
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.presenter.PlayPresenter
import com.hn.catv.mvp.presenter.SubPresenter
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.ui.activity.FullScreenActivity
import com.hn.catv.ui.adapter.subscribe.SubTvAdapter
import com.hn.catv.utils.MessageUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * TV
 */
class SubTvFragment : BaseFragment(), SubContract.View,PlayContract.View {
    /**
     * Set to true only by pull-to-refresh; nothing in this class resets it.
     */
    private var isRefresh = false

    private var mTitle: String? = null
    companion object {
        fun getInstance(title: String): SubTvFragment {
            var sf = SubTvFragment()
            sf.arguments = Bundle()
            // The title is kept on the instance, not in the Bundle, so it is not restored if the
            // fragment is recreated.
            sf.mTitle = title
            return sf
        }
    }

    override fun getLayoutId() = R.layout.fragment_nav_collect

    /**
     * Handed to the adapter's constructor; selectAll, subEdit, setSubmitUI and submit read this
     * list, not the adapter's data.
     */
    private var itemList: MutableList<ProgramEntity> = ArrayList()

    private val mPresenter: SubPresenter? by lazy { SubPresenter() }
    private val mPlayPresenter: PlayPresenter? by lazy { PlayPresenter() }
    private val subTvAdapter: SubTvAdapter? by lazy { SubTvAdapter(itemList) }

    override fun initView() {
        mPresenter?.attachView(this)
        mPlayPresenter?.attachView(this)
        mLayoutStatusView=requireView().findViewById(R.id.multipleStatusView)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setEnableHeaderTranslationContent(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setOnRefreshListener(object :
            OnRefreshListener {
            // Pull-to-refresh reloads the same list; dismissLoading later ends the refresh
            // animation.
            override fun onRefresh(it: RefreshLayout) {
                isRefresh = true
                lazyLoad()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager=LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = subTvAdapter
        mLayoutStatusView = requireView().findViewById(R.id.multipleStatusView)
        // Tapping the status icon or its layout flips that row's check, redraws only that row,
        // then recounts for the submit button.
        subTvAdapter?.setOnItemChildClickListener { adapterChild, view, position ->
            val centerEntity = adapterChild.getItem(position) as ProgramEntity
            when (view.id) {
                R.id.iv_status,R.id.status_layout -> {
                    centerEntity.check = !centerEntity.check
                    adapterChild.notifyItemChanged(position)
                    setSubmitUI()
                }
            }
        }

        // Tapping anywhere on the row does the same toggle as the status icon.
        subTvAdapter?.setOnItemClickListener { adapter, view, position ->
            val centerEntity = adapter.getItem(position) as ProgramEntity
            centerEntity.check = !centerEntity.check
            adapter.notifyItemChanged(position)
            setSubmitUI()
        }
    }



    /**
     * Called through PlayContract; opens FullScreenActivity with the URL under the "playUrl"
     * extra.
     */
    override fun setPlayUrl(url: String) {
        val intent= Intent(requireActivity(),FullScreenActivity::class.java)
        intent.putExtra("playUrl",url)
        startActivity(intent)
    }

    override fun lazyLoad() {
        // The same "3" is passed to submit, so list and submission use one category.
        mPresenter?.getSubList("3")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    /**
     * After a successful submit the list is fetched again to show the new state.
     */
    override fun subscribeSuccess() {
        lazyLoad()
    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
        }
    }

    override fun dismissLoading() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
    }

    /**
     * After new data arrives, an empty result shows the empty view instead of the list.
     */
    override fun setSubList(list: List<ProgramEntity>) {
        subTvAdapter?.replaceData(list)

        showErrorLayout()
    }

    /**
     * Shows or hides the check controls on every row; submit also calls it with false when nothing
     * is ticked.
     */
    fun subEdit(edit: Boolean) {

        itemList.forEach {
            it.checkShow = edit
        }

        subTvAdapter?.notifyDataSetChanged()

        showErrorLayout()
    }

    private fun showErrorLayout() {
        if (subTvAdapter?.data.isNullOrEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
        } else {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
        }
    }

    fun selectAll(check: Boolean) {
        itemList.forEach {
            it.check = check
        }
        subTvAdapter?.notifyDataSetChanged()
        setSubmitUI()
    }

    /**
     * For example, two ticked rows give checkCount 2, so true is passed and submit is enabled;
     * zero ticked passes false.
     */
    private fun setSubmitUI(){
        var checkCount = 0
        itemList.forEach {
            if (it.check) checkCount++
        }
        (requireActivity() as SubscribeActivity).setSubmitUI(checkCount != 0)
    }

    /**
     * A toast shows the message in every case; only NETWORK_ERROR gets the no-network view, any
     * other code the generic error view.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        if(errorCode== ErrorStatus.NETWORK_ERROR){
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showNoNetwork()
        }else {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showError()
        }
    }

    /**
     * Collects ticked rows in list order; with A and C ticked out of A, B, C, the JSON array holds
     * A then C. With none ticked it leaves edit mode instead of calling the presenter.
     */
    fun submit() {
        var selectList: MutableList<ProgramEntity> = ArrayList()
        itemList.forEach {
            if (it.check) {
                selectList.add(it)
            }
        }
        if (selectList.isNotEmpty()) {
            mPresenter?.submit("3", Gson().toJson(selectList))
        } else {
            subEdit(false)
        }
        // Logs the JSON on every call, even when the list is empty.
        Log.e("==>>", Gson().toJson(selectList))
    }
}
