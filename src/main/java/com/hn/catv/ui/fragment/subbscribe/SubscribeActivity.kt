/*
 * Hosts three reservation-list fragments in a ViewPager with a tab strip, and runs one edit mode
 * shared by all of them. The edit, submit and select-all buttons flip the activity's flags. Each
 * handler then passes the new state to the fragment on screen, which it finds by casting the
 * mFragmentList entry at the pager's current index to its concrete type. A change of page turns
 * edit mode off, so each newly shown tab starts outside edit mode. setSubmitUI lets other code
 * enable or disable the submit button, and a Token event on the main thread opens the login
 * dialog.
 */
package com.hn.catv.ui.fragment.subbscribe

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.base.BaseFragmentAdapter
import com.hn.catv.event.Token
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_collect.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubscribeActivity : BaseActivity() {


    private val mTabTitleList = mutableListOf<String>("活动", "电视", "直播")
    /**
     * The order must match mTabTitleList and every when branch below: index 0 is SubActFragment, 1
     * is SubTvFragment and 2 is SubLiveFragment, because the handlers cast by pager index.
     */
    private val mFragmentList = mutableListOf<Fragment>(
        SubActFragment.getInstance(mTabTitleList[0]),
        SubTvFragment.getInstance(mTabTitleList[1]),
        SubLiveFragment.getInstance(mTabTitleList[2])
    )

    /**
     * Page index last seen by onPageSelected, so that selecting the same index again is ignored.
     */
    private var mCurrentItem = 0
    /**
     * The edit flag drives the edit button's label and whether edit_layout is shown; it is the
     * same flag for all three tabs.
     */
    private var edit = false
    private var selectAll = false

    override fun layoutId() = R.layout.activity_collect

    override fun initData() {
        findViewById<TextView>(R.id.tv_header_title).text = "我的预约"
        findViewById<TextView>(R.id.submit).text = "取消预约"
        StatusBarUtil.darkText(this)

        mViewPager.adapter = BaseFragmentAdapter(supportFragmentManager, mFragmentList, mTabTitleList)
        mTabLayout.setViewPager(mViewPager, mTabTitleList.toTypedArray())
        // The starting tab can be chosen through the "action" query parameter
        var index = 0
        intent.data?.let {
            // For example, ?action=2 opens the third tab, while missing data or a missing
            // parameter leaves index at 0.
            index = it.getQueryParameter("action")?.toInt() ?: 0
        }
        mViewPager.currentItem = index
    }

    override fun start() {
    }

    override fun initView() {
        toolbar.setNavigationOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.subscribe_edit).setOnClickListener {
            edit = !edit
            findViewById<TextView>(R.id.subscribe_edit).text = if (edit) "取消" else "编辑"
            findViewById<LinearLayout>(R.id.edit_layout).visibility = if (edit) View.VISIBLE else View.GONE
            when (mViewPager.currentItem) {
                0 -> (mFragmentList[mViewPager.currentItem] as SubActFragment).subEdit(edit)
                1 -> (mFragmentList[mViewPager.currentItem] as SubTvFragment).subEdit(edit)
                2 -> (mFragmentList[mViewPager.currentItem] as SubLiveFragment).subEdit(edit)
            }
        }

        findViewById<TextView>(R.id.submit).setOnClickListener {
            // Submitting also toggles edit, so a tap made in edit mode leaves edit mode and hides
            // edit_layout before the fragment's submit runs.
            edit = !edit
            findViewById<TextView>(R.id.subscribe_edit).text = if (edit) "取消" else "编辑"
            findViewById<LinearLayout>(R.id.edit_layout).visibility = if (edit) View.VISIBLE else View.GONE
            when (mViewPager.currentItem) {
                0 -> (mFragmentList[mViewPager.currentItem] as SubActFragment).submit()
                1 -> (mFragmentList[mViewPager.currentItem] as SubTvFragment).submit()
                2 -> (mFragmentList[mViewPager.currentItem] as SubLiveFragment).submit()
            }
        }

        findViewById<TextView>(R.id.select_all).setOnClickListener {
            // Each tap inverts the flag, so a second tap sends false to the fragment and restores
            // the select-all label.
            selectAll = !selectAll
            findViewById<TextView>(R.id.select_all).text = if (selectAll) "取消" else "全选"
            when (mViewPager.currentItem) {
                0 -> (mFragmentList[mViewPager.currentItem] as SubActFragment).selectAll(selectAll)
                1 -> (mFragmentList[mViewPager.currentItem] as SubTvFragment).selectAll(selectAll)
                2 -> (mFragmentList[mViewPager.currentItem] as SubLiveFragment).selectAll(selectAll)
            }
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only a real change of page resets edit mode, and then edit is forced to false
                // before the labels and layout are updated.
                if (mCurrentItem != position) {
                    edit = false
                    findViewById<TextView>(R.id.subscribe_edit).text = if (edit) "取消" else "编辑"
                    findViewById<LinearLayout>(R.id.edit_layout).visibility = if (edit) View.VISIBLE else View.GONE
                    when (position) {
                        0 -> (mFragmentList[mViewPager.currentItem] as SubActFragment).subEdit(false)
                        1 -> (mFragmentList[mViewPager.currentItem] as SubTvFragment).subEdit(false)
                        2 -> (mFragmentList[mViewPager.currentItem] as SubLiveFragment).subEdit(false)
                    }
                    // Recorded after the reset so the next call can compare against this page.
                    mCurrentItem = position
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message: Token) {
        DialogUtils.showLoginDialog(supportFragmentManager)
    }

    fun setSubmitUI(enable: Boolean) {
        // The safe call skips the update when no submit view is found.
        findViewById<TextView>(R.id.submit)?.isEnabled = enable
    }
}
