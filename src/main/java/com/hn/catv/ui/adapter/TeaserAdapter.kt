/*
 * Lists teaser programmes on alternating striped rows, each with a follow label. A followed item
 * shows the booked label in a semi-transparent dark colour. Any other item shows the book label in
 * teal. Taps on the label go to the adapter's child-click listener.
 */
package com.hn.catv.ui.adapter

import android.graphics.Color
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity

class TeaserAdapter(data: List<VodEntity>) : BaseQuickAdapter<VodEntity, BaseViewHolder>(R.layout.item_teaser, data) {

    override fun convert(helper: BaseViewHolder, item: VodEntity?) {
        item?.let {
            bindData(helper, it)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: VodEntity) {
        val layout: RelativeLayout = holder.getView(R.id.item_view)
        val position = holder.layoutPosition

        // Even positions get light grey and odd positions get white, the same striping as the
        // schedule list.
        if (position % 2 == 0) {
            layout.setBackgroundColor(Color.parseColor("#F7F8F9"))
        } else {
            layout.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        holder.setText(R.id.tv_title, "${data.title}")
        holder.setText(R.id.tv_follow, if (data.follow) "已预约" else "预约")
        if (data.follow) {
            holder.setTextColor(R.id.tv_follow, Color.parseColor("#401F252D"))
        } else {
            holder.setTextColor(R.id.tv_follow, Color.parseColor("#14B3BA"))
        }
        holder.addOnClickListener(R.id.tv_follow)

    }
}
