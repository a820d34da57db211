/*
 * Hosts four favorites pages (video, channel, live, course) in a ViewPager linked to a tab strip,
 * and turns the shared edit, submit and select-all buttons into calls on the page now showing.
 * Each button looks up its fragment by the pager's index and casts it to the matching class. The
 * flags edit and selectAll and the index mCurrentItem are shared by the click handlers and the
 * page listener. When the page changes, the page being left is taken out of edit mode. A Token
 * event opens the login dialog.
 */
package com.hn.catv.ui.fragment.collect

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.base.BaseFragmentAdapter
import com.hn.catv.event.Token
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_collect.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectActivity : BaseActivity() {
    /**
     * Flipped on each select-all tap and passed to the current page. Neither leaving edit mode nor
     * changing page resets it.
     */
    private var selectAll = false
    /**
     * Read and written by the edit button, the submit button and onPageSelected. Each keeps the
     * button label and the edit_layout visibility in step with it.
     */
    private var edit = false

    /**
     * The order must match mFragmentList, because the adapter and the tab strip pair titles with
     * pages by index.
     */
    private val mTabTitleList = mutableListOf("视频", "频道", "直播", "课程")

    /**
     * Every when block casts by position: 0 is the video page, 1 channel, 2 live, 3 course.
     * Reordering this list means changing each cast, or the cast throws.
     */
    private val mFragmentList = mutableListOf<Fragment>(
        CollectVodFragment.getInstance("视频", 1),
        CollectChannelFragment.getInstance("频道", 3),
        CollectLiveFragment.getInstance("直播", 4),
        CollectCourseFragment.getInstance("课程", 2)
    )
    /**
     * The last selected page. onPageSelected reads it to know which fragment to take out of edit
     * mode. It starts at 0, the first page shown.
     */
    private var mCurrentItem = 0

    override fun layoutId(): Int {
        return R.layout.activity_collect
    }

    override fun initData() {
        tv_header_title.text = "我的收藏"
        StatusBarUtil.darkText(this)
        // Pages the system restored (under the pager's tags) are the ones the pager shows again.
        mFragmentList.indices.forEach { i -> supportFragmentManager.findFragmentByTag("android:switcher:${R.id.mViewPager}:$i")?.let { mFragmentList[i] = it } }
        mViewPager.adapter = BaseFragmentAdapter(supportFragmentManager, mFragmentList, mTabTitleList)
        mTabLayout.setViewPager(mViewPager, mTabTitleList.toTypedArray())
        mViewPager.currentItem = mCurrentItem
    }

    override fun initView() {
        toolbar.setNavigationOnClickListener {
            finish()
        }

        subscribe_edit.setOnClickListener {
            edit = !edit
            subscribe_edit.text = if (edit) "取消" else "编辑"
            edit_layout.visibility = if (edit) View.VISIBLE else View.GONE

            // On page 2, for example, entering edit mode calls subEdit(true) on
            // CollectLiveFragment.
            when(mViewPager.currentItem) {
                0 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectVodFragment).subEdit(edit)
                }
                1 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectChannelFragment).subEdit(edit)
                }
                2 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectLiveFragment).subEdit(edit)
                }
                3 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectCourseFragment).subEdit(edit)
                }
            }
        }

        // Submit flips edit too, so pressing it while editing ends edit mode (label back to 编辑,
        // layout hidden) and then tells the current page to submit.
        submit.setOnClickListener {
            edit = !edit
            subscribe_edit.text = if (edit) "取消" else "编辑"
            edit_layout.visibility = if (edit) View.VISIBLE else View.GONE

            when(mViewPager.currentItem) {
                0 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectVodFragment).submit()

                }
                1 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectChannelFragment).submit()

                }
                2 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectLiveFragment).submit()

                }
                3 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectCourseFragment).submit()
                }
            }
        }

        select_all.setOnClickListener {
            selectAll = !selectAll
            select_all.text = if (selectAll) "取消" else "全选"
            when(mViewPager.currentItem) {
                0 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectVodFragment).selectAll(selectAll)

                }
                1 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectChannelFragment).selectAll(selectAll)

                }
                2 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectLiveFragment).selectAll(selectAll)

                }
                3 -> {
                    (mFragmentList[mViewPager.currentItem] as CollectCourseFragment).selectAll(selectAll)
                }
            }
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Selecting the same page again does nothing. Otherwise mCurrentItem still holds
                // the old index while the old page gets subEdit(false), and only then is it
                // updated. For example, moving from 0 to 1 while editing sends subEdit(false) to
                // CollectVodFragment and hides edit_layout.
                if (mCurrentItem != position) {
                    //切换viewPager
                    edit = false
                    subscribe_edit.text = if (edit) "取消" else "编辑"
                    edit_layout.visibility = if (edit) View.VISIBLE else View.GONE
                    when(mCurrentItem) {
                        0 -> {
                            (mFragmentList[mCurrentItem] as CollectVodFragment).subEdit(false)
                        }
                        1 -> {
                            (mFragmentList[mCurrentItem] as CollectChannelFragment).subEdit(false)
                        }
                        2 -> {
                            (mFragmentList[mCurrentItem] as CollectLiveFragment).subEdit(false)
                        }
                        3 -> {
                            (mFragmentList[mCurrentItem] as CollectCourseFragment).subEdit(false)
                        }
                    }
                    mCurrentItem = position
                }

            }
        })
    }

    override fun start() {
    }

    override fun onResume() {
        super.onResume()
        LoggerUtils.e("onResume", "--")
    }

    override fun onPause() {
        super.onPause()
        LoggerUtils.e("onPause", "--")
    }

    /**
     * EventBus calls this on the main thread for each posted Token, so the dialog can be shown on
     * the fragment manager directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message: Token) {
        DialogUtils.showLoginDialog(supportFragmentManager)
    }

    //启用/禁用提交按钮
    fun setSubmitUI(enable: Boolean) {
        // The safe call makes this do nothing when the submit view cannot be found.
        submit?.isEnabled = enable
    }
}
