/*
 * Spaces the items of a RecyclerView that uses a GridLayoutManager. The space is split between
 * neighbouring columns so that each gap adds up to the configured space. With includeEdge set, the
 * outer edges and the top and bottom also get the full space; otherwise only the gaps between
 * columns and between rows get it.
 */
package com.hn.catv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridDividerItemDecoration(space: Int, includeEdge: Boolean?) :
    RecyclerView.ItemDecoration() {
    private var mSpace = 10
    private var mIncludeEdge = true

    init {
        mSpace = space
        // A null includeEdge means true.
        mIncludeEdge = includeEdge ?: true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The layout manager must be a GridLayoutManager; a null one throws at !!, and any other
        // kind throws ClassCastException.
        val lp = parent.layoutManager as GridLayoutManager?
        val spanCount = lp!!.spanCount
        val itemPosition = parent.getChildLayoutPosition(view)
        val column = itemPosition % spanCount
        if (mIncludeEdge) {
            // With space 10 and 3 columns, left/right are 10/3, 7/6 and 4/10, so each inner gap is
            // 3+7 or 6+4, which is 10.
            outRect.left =
                mSpace - column * mSpace / spanCount
            outRect.right =
                (column + 1) * mSpace / spanCount
            // Only the first row gets a top offset, and every item gets a bottom offset, so the
            // space between rows is exactly mSpace.
            if (itemPosition < spanCount) {
                outRect.top = mSpace
            }
            outRect.bottom = mSpace
        } else {
            val leftRight = mSpace
            val index = parent.getChildAdapterPosition(view)
            // With space 10 and 3 columns, allPadding is 6 and the left offsets are 0, 4 and 8;
            // column 0's right offset of 6 plus column 1's left offset of 4 makes a 10 px gap.
            val allPadding = (spanCount - 1) * leftRight / spanCount
            val left = index % spanCount * leftRight
            outRect.left = left - index % spanCount * allPadding
            outRect.right = allPadding * (index % spanCount + 1) - left
            // Every row after the first gets a top offset, which puts the gap between rows; no
            // bottom offset is set.
            if (index >= spanCount) {
                outRect.top = leftRight
            }
        }
    }
}
