/*
 * A dialog lists live programmes, loads them through LivePresenter and lets the user subscribe or
 * unsubscribe per item, or open an item's detail screen. setView wires the list, pull-to-refresh
 * and EventBus, then starts the first request. Results come back through the LiveContract.View
 * callbacks: setRankList fills the adapter and, when logged in, asks the presenter for each item's
 * subscription status, which arrives in setSub by list position. Login state is read from the
 * "HNTV" preference on every click. Login prompts are shown or hidden in response to Token and
 * LoginEvent bus messages.
 */
package com.hn.catv.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.event.LoginEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.LiveContract
import com.hn.catv.mvp.model.bean.TAB
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.LivePresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.ui.activity.SubscribeDetailActivity
import com.hn.catv.ui.adapter.TeaserAdapter
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.Preference
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeaserDialog : BaseFragmentDialog(), LiveContract.View {
    private val preference by lazy { Preference.getInstance(mContext, "HNTV") }
    private val mPresenter by lazy { LivePresenter() }

    /**
     * Backing list handed to the adapter, so addData and replaceData change what the RecyclerView
     * shows.
     */
    private val teaserList = arrayListOf<VodEntity>()
    private val teaserAdapter by lazy { TeaserAdapter(teaserList) }
    private val teaserLayout by lazy { LinearLayoutManager(mContext) }

    private var isRefresh = false
    /**
     * Page index sent with each request; setRankList moves it to the server's nextPage.
     */
    private var mPageNum = 1

    companion object {
        fun newInstance(): TeaserDialog {
            return TeaserDialog()
        }
    }

    /**
     * Attaching the presenter and registering on EventBus here pairs with detachView and
     * unregister in onDestroyView, so each created view registers once.
     */
    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mPresenter?.attachView(this)

        EventBus.getDefault().register(this)

        val inflate = inflater.inflate(R.layout.dialog_teaser, container, false)

        val mRecyclerView = inflate.findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView?.run {
            adapter = teaserAdapter
            layoutManager = teaserLayout
        }
        teaserAdapter?.run {
            setOnItemClickListener(onItemClick)
            setOnItemChildClickListener(onItemChildClick)
        }

        // Pull-to-refresh marks the load as a refresh and repeats the request with the current
        // mPageNum; dismissLoading ends the spinner.
        inflate.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setOnRefreshListener(OnRefreshListener {
            isRefresh = true
            loadInfo()
        })
        loadInfo()
        return inflate
    }

    private fun loadInfo() {
        mPresenter?.requestLiveList("api/live/list", "0", TAB.LIVE.VALUE, "0", mPageNum.toString(), Constants.mPageSize.toString())
    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
        }
    }

    override fun dismissLoading() {
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
    }

    override fun setRankList(itemList: BaseList<VodEntity>, isMore: Boolean) {
        // Advances only when the server reports another page, e.g. hasNextPage with nextPage 2
        // sets mPageNum to 2; otherwise it stays unchanged.
        mPageNum = if (itemList.hasNextPage) itemList.nextPage else mPageNum

        if (isMore) {
            teaserAdapter?.addData(itemList.list)
        } else {
            teaserAdapter?.replaceData(itemList.list)
        }

        // Subscription status is only queried for logged-in users, one presenter call per item in
        // the page just received.
        if (preference.getBoolean(Constants.KEY_LOGIN)) {
            //查询是否已订阅
            progressSubscribe(itemList.list)
        }
    }

    private fun progressSubscribe(list: List<VodEntity>?) {
        list?.forEachIndexed { index, vod ->
            mPresenter?.getSubscribeStatus(index, vod)
        }
    }

    /**
     * The presenter returns the index it was given in progressSubscribe, so the adapter item at
     * that position takes the returned follow flag.
     */
    override fun setSub(index: Int, vod: VodEntity) {
        (teaserAdapter.getItem(index) as VodEntity).follow = vod.follow
        teaserAdapter.notifyDataSetChanged()
    }

    /**
     * 订阅/取消订阅 点击事件
     */
    private val onItemChildClick = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        val item = (adapter.getItem(position) as VodEntity)
        if (preference.getBoolean(Constants.KEY_LOGIN)) {
            // The position travels with the request so subscribeSuccess can find the same item
            // afterwards.
            mPresenter?.subscribe(position, item)
        } else {
            //未登陆 弹窗-登录框
            DialogUtils.showLoginDialog(childFragmentManager)
        }
    }

    /**
     * Flips the item's follow flag locally instead of reloading; a null index changes nothing.
     */
    override fun subscribeSuccess(index: Int?) {
        index?.let {
            val vod = teaserAdapter.getItem(index) as VodEntity
            vod.follow = !vod.follow
            teaserAdapter.notifyDataSetChanged()
        }
    }

    /**
     * item点击 播放详情
     */
    private val onItemClick = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val item = (adapter.getItem(position) as VodEntity)
        if (preference.getBoolean(Constants.KEY_LOGIN)) {
            // The detail screen receives the item's title, cover, id, follow flag and count, with
            // isProgram set to true.
            val intent = Intent(mContext, SubscribeDetailActivity::class.java)
            intent.putExtra("title", item.title)
            intent.putExtra("url", item.cover)
            intent.putExtra("live_id", item.liveId)
            intent.putExtra("follow", item.follow)
            intent.putExtra("count", item.count)
            intent.putExtra("isProgram", true)
            startActivity(intent)
            dismiss()
        } else {
            // This dialog closes before the login prompt, so the prompt goes on the parent
            // manager; the child manager goes away with this fragment.
            dismiss()
            DialogUtils.showLoginDialog(parentFragmentManager)
        }
    }


    override fun setVodEntity(info: VodEntity) {
    }


    override fun showError(errorMsg: String, errorCode: Int) {
    }

    /**
     * A Token that is not logged in brings up the login dialog over this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: Token) {
        if (!message.isLogin) {
            LoggerUtils.e("===>>", "${javaClass.simpleName} 展示登录弹窗")
            DialogUtils.showLoginDialog(childFragmentManager)
        }
    }

    /**
     * Any LoginEvent hides the login dialog opened by either handler above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: LoginEvent) {
        LoggerUtils.e("===>>", "${javaClass.simpleName} 取消登录弹窗")
        DialogUtils.hideLoginDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        mPresenter?.detachView()
    }
}

/**
 * The dsl block runs before show, so properties it sets are in place when setView runs.
 */
fun FragmentManager.teaserDialog(dsl: TeaserDialog.() -> Unit) {
    val dialog = TeaserDialog.newInstance()
    dialog.dsl()
    dialog.show(this, "teaserDialog")
}
