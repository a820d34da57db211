/*
 * A view helper that detaches a view from its parent so it can be added elsewhere.
 */
package com.hn.catv.player

import android.view.View
import android.view.ViewGroup

object Utils {

    /** Takes the view out of its parent, if it has one, so it can be added elsewhere. */
    fun removeViewFormParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
