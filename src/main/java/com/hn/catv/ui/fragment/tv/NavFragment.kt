/*
 * Hosts three child pages in a ViewPager and uses three ImageViews as its tab buttons. A tap on an
 * image sets the pager's current item. The page-change listener records the position, marks only
 * the matching image as selected, and posts StopPlayEvent(true) for pages 1 and 2. onResume builds
 * a new adapter each time and restores the last position. resume and scrollTop forward to the
 * first page, which is cast to XWFragment.
 */
package com.hn.catv.ui.fragment.tv

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.base.BaseFragmentAdapter
import com.hn.catv.event.StopPlayEvent
import com.hn.catv.ui.fragment.collect.CollectChannelFragment
import com.hn.catv.utils.LoggerUtils
import org.greenrobot.eventbus.EventBus

class NavFragment : BaseFragment() {

    /**
     * Last selected page, 0 to 2. initView and onResume restore it.
     */
    private var mPosition = 0

    //  标题
    private val mTabTitleList: MutableList<String> = mutableListOf("小窝推荐", "收藏的频道", "专属频道")

    /**
     * Created once with this fragment and reused by every adapter built below. The order has to
     * match the titles, the three images and the index casts in resume and scrollTop.
     */
    private val mFragmentList: MutableList<Fragment> = mutableListOf(
        XWFragment.getInstance(mTabTitleList[0]),
        CollectChannelFragment.getInstance(mTabTitleList[1],3),
        ZSFragment.getInstance(10)
    )

    companion object {
        fun getInstance(): NavFragment {
            return NavFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ecp
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        // Page 0 is shown first, so its image starts selected.
        requireView().findViewById<ImageView>(R.id.iv_recommend).isSelected = true
        requireView().findViewById<ViewPager>(R.id.mViewPagerProgram)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Clears all three images, then selects the one for this position, so exactly one
                // stays highlighted.
                override fun onPageSelected(position: Int) {
                    mPosition = position
                    LoggerUtils.e("==>>", mPosition.toString())
                    requireView().findViewById<ViewPager>(R.id.mViewPagerProgram)
                        ?.setCurrentItem(position)
                    requireView().findViewById<ImageView>(R.id.iv_exclusive).isSelected = false
                    requireView().findViewById<ImageView>(R.id.iv_collect).isSelected = false
                    requireView().findViewById<ImageView>(R.id.iv_recommend).isSelected = false
                    when (position) {
                        1 -> {
                            requireView().findViewById<ImageView>(R.id.iv_collect).isSelected = true
                            // Leaving for page 1 or 2 asks for playback to stop. Selecting page 0
                            // posts nothing.
                            EventBus.getDefault().post(StopPlayEvent(true))
                        }
                        2 -> {
                            requireView().findViewById<ImageView>(R.id.iv_exclusive).isSelected =
                                true
                            EventBus.getDefault().post(StopPlayEvent(true))
                        }
                        else -> {
                            requireView().findViewById<ImageView>(R.id.iv_recommend).isSelected =
                                true
                        }
                    }
                }
            })
        // The listener is added before the adapter, so it hears page changes from here on.
        requireView().findViewById<ViewPager>(R.id.mViewPagerProgram)?.adapter =
            BaseFragmentAdapter(
                childFragmentManager,
                mFragmentList,
                mTabTitleList
            )
        requireView().findViewById<ViewPager>(R.id.mViewPagerProgram)?.currentItem = mPosition

        requireView().findViewById<ImageView>(R.id.iv_recommend).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.mViewPagerProgram)?.currentItem = 0
        }
        requireView().findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.mViewPagerProgram)?.currentItem = 1
        }
        requireView().findViewById<ImageView>(R.id.iv_exclusive).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.mViewPagerProgram)?.currentItem = 2
        }
    }

    override fun onResume() {
        super.onResume()
        LoggerUtils.e("====>>>", "${javaClass.simpleName}onResume")
        // Each resume builds a fresh adapter over the same fragment list, then jumps back to
        // mPosition.
        requireView().findViewById<ViewPager>(R.id.mViewPagerProgram)?.adapter =
            BaseFragmentAdapter(
                childFragmentManager,
                mFragmentList,
                mTabTitleList
            )
        requireView().findViewById<ViewPager>(R.id.mViewPagerProgram)?.currentItem = mPosition

    }

    override fun onPause() {
        super.onPause()
        LoggerUtils.e("====>>>", "${javaClass.simpleName}onPause")
    }

    /**
     * Always reaches the first page, whichever page is shown.
     */
    fun resume(visible: Boolean) {
        LoggerUtils.e("====>>>", "${javaClass.simpleName}resume")
        (mFragmentList[0] as XWFragment).visibleToUser(visible)
    }

    /**
     * Only acts while the first page is the selected one.
     */
    fun scrollTop() {
        if (mPosition == 0)
            (mFragmentList[mPosition] as XWFragment).scrollTop()
    }


}
