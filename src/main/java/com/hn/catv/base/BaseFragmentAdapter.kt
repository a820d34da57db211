/*
 * Feeds a fixed list of fragments, plus a parallel list of titles, to a ViewPager through
 * FragmentPagerAdapter.
 */
package com.hn.catv.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A pager of fragments with their tab titles.
 */
class BaseFragmentAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm) {

    /**
     * Returns the fragments it was given and never creates new ones.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * titles must be at least as long as fragments, or this throws for the positions that have no
     * title.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
