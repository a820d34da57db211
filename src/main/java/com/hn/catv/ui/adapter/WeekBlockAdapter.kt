/*
 * Renders WeekEntity days as blocks. The row at the selected index gets a gradient background, a
 * white name and an empty date. Other rows show their date, and row 0 is drawn in faded text.
 * setSelect only records the index, so the look changes on the next bind.
 */
package com.hn.catv.ui.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.WeekEntity

class WeekBlockAdapter(data: List<WeekEntity>) :
    BaseQuickAdapter<WeekEntity, BaseViewHolder>(R.layout.item_week_block, data) {

    private var select = 0

    fun setSelect(position: Int) {
        select = position
    }

    override fun convert(helper: BaseViewHolder, item: WeekEntity?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: WeekEntity) {
        holder.getView<TextView>(R.id.tv_name).apply {
            holder.setText(R.id.tv_name, data.week)
            // layoutPosition is compared with select, so after setSelect(2) only the third block
            // takes the gradient branch.
            if (holder.layoutPosition == select) {
                setBackgroundResource(R.drawable.gradient_act_true)
                holder.setTextColor(R.id.tv_name, Color.parseColor("#FFFFFF"))
                holder.setText(R.id.tv_date, "")
                holder.setGone(R.id.iv_today, true)
            } else {
                if (holder.layoutPosition == 0) {
                    // The eight-digit colour carries an alpha byte, so row 0's name and date use a
                    // translucent form of the colour used by the other rows.
                    holder.setTextColor(R.id.tv_name, Color.parseColor("#99293340"))
                } else {
                    holder.setTextColor(R.id.tv_name, Color.parseColor("#293340"))
                }
                setBackgroundColor(Color.parseColor("#FFFFFF"))
                if (holder.layoutPosition == 0) {
                    holder.setTextColor(R.id.tv_date, Color.parseColor("#99293340"))
                } else {
                    holder.setTextColor(R.id.tv_date, Color.parseColor("#293340"))
                }
                holder.setText(R.id.tv_date, data.date)
                holder.setGone(R.id.iv_today, false)
            }
        }
    }
}
