package com.hn.catv.utils

/**
 * Screen state shared by MainActivity and its tabs.
 */
object ScreenManager {

    /**
     * The bottom-nav tab MainActivity shows (0 home .. 4 mine)
     */
    private var nav = 0

    /**
     * The list position a tab starts from: -1, no row is playing or cast yet.
     */
    fun getPosition(): Int = -1

    fun setNav(index: Int) {
        nav = index
    }
}
