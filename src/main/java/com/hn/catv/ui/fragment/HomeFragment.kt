/*
 * Shows the home screen as a pager of tabs. It asks a presenter for the tab list and builds one
 * NewsFragment per tab. initView attaches this fragment as the presenter's view, lazyLoad starts
 * the request, and the presenter answers with setTabInfo or showError; onDestroy detaches it
 * again. Players tagged "home" are released on every page change and on detach. Login events show
 * or hide a login dialog, but only while the last setUserVisibleHint value was true.
 */
package com.hn.catv.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.base.BaseFragmentAdapter
import com.hn.catv.event.LoginEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.ColumnContract
import com.hn.catv.mvp.model.bean.TabInfoBean
import com.hn.catv.mvp.presenter.ColumnTabPresenter
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.ui.fragment.home.NewsFragment
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.showToast
import kotlinx.android.synthetic.main.fragment_tab_layout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页
 */
class HomeFragment : BaseFragment(), ColumnContract.View {

    companion object {
        /**
         * The title goes into a field, not into the arguments bundle, which stays empty, so only
         * this instance holds it.
         */
        fun getInstance(title: String): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }

    private val mPresenter by lazy { ColumnTabPresenter() }

    /**
     * Holds the last value passed to setUserVisibleHint; both login event handlers act only while
     * it is true.
     */
    private var isVisibleToUser = false
    /**
     * tab的标题
     */
    private var mTitle: String? = null
    /**
     * Tab显示内容列表
     */
    private val mTabTitleList = ArrayList<String>()
    private val mFragmentList = ArrayList<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_layout
    }

    override fun lazyLoad() {
        mPresenter?.getHomeTab()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    override fun initView() {
        mPresenter?.attachView(this)
        mLayoutStatusView = multipleStatusView
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * Titles and fragments are appended in the same order, so index i of both lists describes the
     * same tab for the adapter and tab strip. Neither list is cleared here, so each call appends
     * after any earlier entries.
     */
    override fun setTabInfo(list: List<TabInfoBean>) {
        multipleStatusView?.showContent()
        list.forEach {
            mTabTitleList.add(it.title)
        }
        list.forEach {
            mFragmentList.add(NewsFragment.getInstance(it.url, it.columnId.toString(), it.top.toString(),it.type))
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager?.adapter = BaseFragmentAdapter(childFragmentManager, mFragmentList, mTabTitleList)
        mTabLayout?.setViewPager(mViewPager, mTabTitleList.toTypedArray())
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Any player registered under the "home" tag is released as soon as another page
                // is selected.
                getVideoViewManager()?.releaseByTag("home") }
        })
        mViewPager?.currentItem = 0
    }

    override fun onDetach() {
        getVideoViewManager()?.releaseByTag("home")
        super.onDetach()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(errorMsg)
        // A network error code shows the no-network state; every other code shows the generic
        // error state.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached after super.onDestroy, so it no longer calls back into this
        // view.
        mPresenter?.detachView()
    }

    //登录失败事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: Token) {
        // The dialog opens only when the user is not logged in and this fragment is marked
        // visible.
        if (!message.isLogin  && isVisibleToUser) {
            LoggerUtils.e("===>>", "${javaClass.simpleName}展示登录弹窗 $isVisibleToUser")
            DialogUtils.showLoginDialog(childFragmentManager)
        }
    }

    //登录成功事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: LoginEvent) {
        if (message.isLogin && isVisibleToUser) {
            LoggerUtils.e("===>>", "${javaClass.simpleName}取消登录弹窗 $isVisibleToUser")
            DialogUtils.hideLoginDialog()
        }
    }

}
