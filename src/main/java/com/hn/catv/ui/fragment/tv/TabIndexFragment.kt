/*
 * Shows a tab strip over a ViewPager for one tab type. Once the page is shown, lazyLoad asks
 * ColumnTabPresenter for the tabs, and setTabInfo builds one child page per tab. The presenter is
 * attached in initView and detached in onDestroy. EventBus handlers run on the main thread: they
 * show or hide the login dialog and pass scroll-to-top requests to the current page.
 */
package com.hn.catv.ui.fragment.tv

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.base.BaseFragmentAdapter
import com.hn.catv.event.LoginEvent
import com.hn.catv.event.ScrollTopEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.ColumnContract
import com.hn.catv.mvp.model.bean.TabInfoBean
import com.hn.catv.mvp.presenter.ColumnTabPresenter
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.showToast
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.LoggerUtils
import kotlinx.android.synthetic.main.fragment_tab_layout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description ：标签viewpager容器
 */

class TabIndexFragment : BaseFragment(), ColumnContract.View {

    /**
     * The tab type is kept in the arguments bundle, which the system keeps when it re-creates the
     * page, and lazyLoad sends it to the presenter as text.
     */
    companion object {
        fun getInstance(type: Int): TabIndexFragment {
            val fragment = TabIndexFragment()
            val bundle = Bundle()
            // The bundle is attached before the type is put into it; both refer to the same
            // object, so the type is still there when read.
            fragment.arguments = bundle
            bundle.putInt("type", type)
            return fragment
        }
    }

    /**
     * Read from the arguments on each access; it is null only when there are no arguments.
     */
    private val mTabType: Int? get() = arguments?.getInt("type")
    private val mPresenter: ColumnTabPresenter by lazy {
        ColumnTabPresenter()
    }
    /**
     * Titles and pages are kept in the same order, so index i of one matches index i of the other,
     * which the adapter and the tab strip rely on.
     */
    private  val mTabTitleList = mutableListOf<String>()
    private val mFragmentList = mutableListOf<Fragment>()

    override fun getLayoutId(): Int = R.layout.fragment_tab_layout

    override fun initView() {
        mPresenter.attachView(this)
        mLayoutStatusView = multipleStatusView
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // On every page change, the players held under the tag "tv" are released.
                videoViewManager?.releaseByTag("tv")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

        })
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun lazyLoad() {
        mPresenter?.getTabInfo(mTabType.toString())
    }

    override fun setTabInfo(list: List<TabInfoBean>) {
        multipleStatusView?.showContent()
        // For tabs [推荐, 专属, 体育], index 1 gets a NavFragment. Indexes 0 and 2 get TvFragments built
        // from the index, url, columnId as text, the tab type and top as text.
        list.forEachIndexed { index, tabsBean ->
            mTabTitleList.add(index, tabsBean.title)
            if(tabsBean.title.contains("专属"))
            {
                mFragmentList.add(index, NavFragment.getInstance())
            }else{
                mFragmentList.add(index, TvFragment.getInstance(index, tabsBean.url, tabsBean.columnId.toString(), mTabType,tabsBean.top.toString()))
            }

        }
        // The adapter is built only after both lists are filled, and the strip is then bound with
        // the same titles as an array.
        mViewPager?.adapter = BaseFragmentAdapter(childFragmentManager, mFragmentList, mTabTitleList)
        mTabLayout?.setViewPager(mViewPager, mTabTitleList.toTypedArray())
        mViewPager?.currentItem = 0
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(errorMsg)
        // The toast shows in both cases; only the status layout differs.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    /**
     * Set by setUserVisibleHint and read by the Token handler, so only the visible page shows the
     * login dialog.
     */
    private var isVisibleToUser: Boolean = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: Token) {
        // `and` evaluates both sides; the dialog shows only when logged out and visible.
        if (!message.isLogin and isVisibleToUser) {
            LoggerUtils.e("===>>", javaClass.simpleName + " 展示登录弹窗")
            DialogUtils.showLoginDialog(childFragmentManager)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: LoginEvent) {
        // Only a login hides the dialog; a logged-out event is ignored here.
        if (message.isLogin) {
            LoggerUtils.e("===>>", javaClass.simpleName + " 取消登录弹窗")
            DialogUtils.hideLoginDialog()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollTop(scrollTopEvent: ScrollTopEvent){
        // Only events with index 1 are handled; with no pager the index falls back to 0.
        if(scrollTopEvent.index==1){
            val index=mViewPager?.currentItem?:0
            // The current tab's page scrolls, by its type (the 专属 tab may sit at any index).
            // Before the tabs load there is no page, and nothing happens.
            when (val page = mFragmentList.getOrNull(index)) {
                is NavFragment -> page.scrollTop()
                is TvFragment -> page.scrollTop()
            }
        }
    }
}
