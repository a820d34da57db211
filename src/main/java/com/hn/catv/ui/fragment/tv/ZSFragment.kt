/*
 * Shows a list of title strings from ZSPresenter in a RecyclerView, with a footer that opens
 * ExclusiveActivity when logged in and otherwise posts a sticky Token(false). Every load goes
 * through lazyLoad, which is triggered by a pull to refresh, a successful ExclusiveFragmentEvent,
 * editResult after a rename, or a matching ScrollTopEvent. The presenter answers through setResult
 * or showError, and both of these end the refresh. Tapping an item child opens a bottom dialog
 * that renames the item, rejecting empty or duplicate names before it calls editTitle.
 */
package com.hn.catv.ui.fragment.tv

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.dialog.CreateTitleDialog
import com.hn.catv.event.ExclusiveFragmentEvent
import com.hn.catv.event.ScrollTopEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.ZSContract
import com.hn.catv.mvp.presenter.ZSPresenter
import com.hn.catv.ui.activity.ExclusiveActivity
import com.hn.catv.ui.activity.ExclusiveDetailActivity
import com.hn.catv.ui.adapter.ExclusiveFragmentAdapter
import com.hn.catv.utils.DisplayManager
import com.hn.catv.utils.MessageUtils
import kotlinx.android.synthetic.main.fragment_exclusive.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZSFragment : BaseFragment(), ZSContract.View {

    /**
     * setResult reassigns this to a new list rather than mutating it, so the duplicate check in
     * the rename dialog always sees the latest titles.
     */
    private var mList: MutableList<String> = ArrayList()
    /**
     * Only getInstance sets this, and it is not put into the arguments Bundle, so a fragment
     * recreated by the system has null here.
     */
    var title: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_exclusive
    }

    private val mAdapter: ExclusiveFragmentAdapter by lazy {
        ExclusiveFragmentAdapter(mList)
    }

    val mPresenter: ZSPresenter? by lazy {
        ZSPresenter()
    }

    /**
     * Events with success false are ignored and do not reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(event: ExclusiveFragmentEvent) {
        if (event.success) {
            lazyLoad()
        }
    }

    override fun initView() {
        //绑定view
        mPresenter?.attachView(this)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mAdapter

        val footerView = layoutInflater.inflate(R.layout.view_exclusive_footer, null)
        val textView = footerView?.findViewById<TextView>(R.id.exclusive)

        textView?.setOnClickListener {
            //发送添加专属频道的监听
            if (preference.getBoolean(Constants.KEY_LOGIN, false)) {
                val intent = Intent(activity, ExclusiveActivity::class.java)
                startActivity(intent)
            } else {
                EventBus.getDefault().postSticky(Token(false))
            }
        }
        // The adapter is lazy and outlives the view, so clearing first keeps a single footer if
        // initView runs again.
        mAdapter.removeAllFooterView()
        mAdapter.addFooterView(footerView)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val str = (adapter.getItem(position)) as String
            val intent = Intent(activity, ExclusiveDetailActivity::class.java)
            intent.putExtra("title", str)
            startActivity(intent)
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val preTitle = (adapter.getItem(position)) as String
            val fragmentManager = childFragmentManager
            val createTitleDialog = CreateTitleDialog.newInstance()
            createTitleDialog.tvName = "修改频道名称"
            // The height falls back to WRAP_CONTENT when dip2px returns null.
            createTitleDialog.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
            createTitleDialog.mHeight = DisplayManager.dip2px(416f) ?: ViewGroup.LayoutParams.WRAP_CONTENT
            createTitleDialog.mGravity = Gravity.BOTTOM

            createTitleDialog.createClicks {
                // An empty or null name shows a toast and leaves the dialog open.
                if (createTitleDialog.enteredTitle.isNullOrEmpty()) {
                    MessageUtils.showToast("请先添加频道名称")
                } else {
                    // preTitle is itself in mList, so keeping the old name is also rejected as a
                    // duplicate.
                    if (mList.contains(createTitleDialog.enteredTitle)) {
                        MessageUtils.showToast("添加频道名称已存在")
                    } else {
                        // The list is not patched locally; it is reloaded once the presenter calls
                        // editResult.
                        mPresenter?.editTitle(preTitle, createTitleDialog.enteredTitle)
                        createTitleDialog.dismissAllowingStateLoss()
                    }

                }
            }
            createTitleDialog.show(fragmentManager, "createTitleDialog")
        }

        mRefreshLayout?.setOnRefreshListener {
            lazyLoad()
        }
    }

    override fun editResult() {
        lazyLoad()
    }

    override fun lazyLoad() {
        // When logged out, no request is sent and the pull indicator is closed after 100 ms so it
        // does not keep spinning.
        if (preference.getBoolean(Constants.KEY_LOGIN, false)) {
            mPresenter?.getZSList()
        } else {
            mRefreshLayout?.finishRefresh(100)
        }
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun setResult(titles: List<String>) {
        // A copy is taken so that later rename checks do not depend on the presenter's list.
        mList = titles.toMutableList()
        mAdapter.replaceData(mList)
        mRefreshLayout?.finishRefresh(200)
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
        // A pull whose list request failed ends, marked as failed.
        mRefreshLayout?.finishRefresh(false)
    }

    companion object {
        fun getInstance(title: Int): ZSFragment {
            val sf = ZSFragment()
            sf.arguments = Bundle()
            sf.title = title
            return sf
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollTop(scrollTopEvent: ScrollTopEvent) {
        // Only index 1 acts, and only when title is not 10. For example, index 1 with title 3
        // scrolls to the top and auto-refreshes, while index 1 with title 10 does nothing.
        val isCheck = scrollTopEvent.index == 1
        if (isCheck and (title != 10)) {
            mRecyclerView?.scrollToPosition(0)
            mRefreshLayout?.autoRefresh(200)
        }
    }
}
