/*
 * Shows keyword strings as text chips in a flexbox layout, letting each chip stretch to fill its
 * line.
 */
package com.hn.catv.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.hn.catv.R

class HotKeywordsAdapter(mList: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_flow_text,
    mList
) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        item?.apply {
            bindData(helper, item)
        }
    }

    fun bindData(holder: BaseViewHolder, data: String) = data.apply {
        holder.setText(R.id.tv_title, this)
        val flexboxLp: ViewGroup.LayoutParams = holder.getView<TextView>(R.id.tv_title).layoutParams
        // The grow factor is set only when the row's params come from a FlexboxLayoutManager.
        // Under any other layout manager the check fails and the chip keeps its natural width.
        if (flexboxLp is FlexboxLayoutManager.LayoutParams) {
            flexboxLp.flexGrow = 1.0f
        }
    }
}
