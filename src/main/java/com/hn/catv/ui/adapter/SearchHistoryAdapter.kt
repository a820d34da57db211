/*
 * Shows saved search terms, one string per row. Each row has a delete icon whose taps go to the
 * adapter's child-click listener for the owning screen to handle.
 */
package com.hn.catv.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R

class SearchHistoryAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history, data) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        item?.let {
            bindData(helper, it)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: String) {
        holder.setText(R.id.tv_name, data)
        holder.addOnClickListener(R.id.iv_delete)
    }
}
