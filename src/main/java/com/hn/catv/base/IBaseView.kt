/*
 * The view side of the presenter contract; all three methods have empty defaults, so a view
 * implements only what it actually shows.
 */
package com.hn.catv.base

/**
 * What every view of a presenter offers: the loading state, and an error code hook that views
 * may override.
 */
interface IBaseView {

    fun showLoading() {
    }

    fun dismissLoading() {
    }

    fun error(code: Int) {
    }
}
