package com.hn.catv.ui.fragment.tv

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.classic.common.MultipleStatusView
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.event.ExclusiveEvent
import com.hn.catv.mvp.contract.ProgramContract2
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.model.bean.ProgremList
import com.hn.catv.mvp.presenter.ProgramPresenter2
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.ui.adapter.ProgramAdapter2
import com.hn.catv.showToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExclusiveProgramFragment : BaseFragment(), ProgramContract2.View {
    private val mDate: String? get() = arguments?.getString("date")
    private val mChannelId: String? get() = arguments?.getString("channelId")
    private val mLiveId: String? get() = arguments?.getString("liveId")
    /**
     * Held per fragment. lazyLoad resets it to 1, and each non-empty setList moves it forward.
     */
    private var mPage = 1
    private var loadingMore: Boolean = false
    private var loadMoreEnable: Boolean = false
    private var itemList: List<ProgramEntity> = ArrayList()
    private val mPresenter: ProgramPresenter2 by lazy {
        ProgramPresenter2()
    }

    companion object {
        fun getInstance(
            date: String,
            channelId: String,
            liveId: String,
            programList: MutableMap<String, ProgramEntity>
        ): ExclusiveProgramFragment {
            // Date, channel id and live id go in the arguments bundle, which the system keeps when
            // it re-creates the page. The selection map is the activity's own, held in a field; a
            // re-created activity starts with an empty one, as the re-created page does.
            val sampleGirlFragment = ExclusiveProgramFragment()
            sampleGirlFragment.arguments = Bundle().apply {
                putString("date", date)
                putString("channelId", channelId)
                putString("liveId", liveId)
            }
            sampleGirlFragment.mProgramList = programList
            return sampleGirlFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_program_exclusive
    }


    private val mProgramAdapter: ProgramAdapter2 by lazy {
        ProgramAdapter2(itemList)
    }

    private val onItemClick = object : BaseQuickAdapter.OnItemChildClickListener{
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            Log.e("==position",position.toString())
            val item = (adapter?.getItem(position) as ProgramEntity)
            // Stamps the live id before the item travels in the event.
            item.liveId=mLiveId.toString()
            item.check=!item.check
            mProgramAdapter.notifyItemChanged(position)
            // A checked row posts +1 and an unchecked row posts -1. getMessage acts only on the
            // negative case.
            val count=if(!item.check)-1 else 1
            EventBus.getDefault().post(ExclusiveEvent(count,item))
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager =
            LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mProgramAdapter
        // A change duration of zero stops the cross-fade when notifyItemChanged redraws a toggled
        // check.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.itemAnimator?.changeDuration=0
        //点击事件
        mProgramAdapter?.setOnItemChildClickListener(onItemClick)

        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            ?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    lazyLoad()
                }
            })
        mProgramAdapter.setPList(mProgramList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(event: ExclusiveEvent) {
        if (event.count < 0) {
            // Clears every row in itemList whose scheduleId matches the event's program. The index
            // is the row's position within itemList.
            itemList.forEachIndexed { index, it ->
                if(it.scheduleId==event.program.scheduleId){
                    it.check=false
                    mProgramAdapter?.notifyItemChanged(index)
                }
            }
        }
    }


    override fun lazyLoad() {
        mPage = 1
        // If an id or the date was never set, toString() on the null passes the text "null".
        mPresenter.requestList(
            mChannelId.toString(),
            mDate.toString(),
            mPage.toString(),
            Constants.mPageSize.toString()
        )
    }

    override fun setList(programList: ProgremList) {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            ?.finishRefresh(100)
        loadingMore = false
        if (!programList.data.isNullOrEmpty()) {
            itemList = programList.data
            // Page 1 replaces the rows, as on refresh. Later pages are appended.
            if (mPage != 1) {
                mProgramAdapter?.addData(itemList)
            } else mProgramAdapter?.replaceData(itemList)
            // For example, total 25 with 10 rows in the adapter gives true.
            loadMoreEnable =
                programList.total > mProgramAdapter?.getItemCount()!!
            // Advances only after a non-empty page. An empty or null result leaves the page number
            // and the list as they were.
            mPage++
            if (preference.getBoolean(Constants.KEY_LOGIN)) {
                // 是否关注
                progressSubscribe(itemList)
            }
        }

    }


    /**
     * 是否关注
     */
    private fun progressSubscribe(list: List<ProgramEntity>?) {
        // Each entity gets the live id before its status request. The index sent is its position
        // in list, and it comes back to setSub or subscribeSuccess.
        list?.forEachIndexed { index, programEntity ->
            programEntity.liveId = mLiveId.toString()
            mPresenter.getSubscribeStatus(index, programEntity)
        }
    }


    override fun subscribeSuccess(index: Int?) {
        index?.apply {
            // Flips follow rather than setting it. The "1" payload lets the adapter bind only that
            // part of the row.
            val item = (mProgramAdapter.getItem(index) as ProgramEntity)
            item.follow = !item.follow
            mProgramAdapter.notifyItemChanged(index, "1")
        }
    }


    override fun showLoading() {
    }

    override fun showError(
        errorMsg: String,
        errorCode: Int
    ) {

        showToast(errorMsg)
        // A network failure shows the no-network view. Every other code shows the generic error
        // view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)
                ?.showNoNetwork()
        } else {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)
                ?.showError()
        }

    }

    override fun dismissLoading() {
    }

    override fun setSub(index: Int, program: ProgramEntity) {
        val item = (mProgramAdapter?.getItem(index) as ProgramEntity)
        item.follow = program.follow
        mProgramAdapter?.notifyItemChanged(index)
    }

    override fun error(code: Int) {
        super.error(code)
    }

    private var mProgramList: MutableMap<String, ProgramEntity> = LinkedHashMap()


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
