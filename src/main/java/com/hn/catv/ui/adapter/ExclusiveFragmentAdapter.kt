/*
 * Shows a list of plain strings, one per row, each name clickable through the adapter's child
 * click listener.
 */
package com.hn.catv.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R

class ExclusiveFragmentAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_exclusive_fragment,
    data
) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: String) = data.apply {
        holder.setText(R.id.tv_name, data)
        // The text view itself is the click target, so taps arrive as child clicks carrying its
        // id.
        holder.addOnClickListener(R.id.tv_name)
    }
}
