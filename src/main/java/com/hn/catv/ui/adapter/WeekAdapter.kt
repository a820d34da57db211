/*
 * Renders WeekEntity days as a name and a date, and gives the icon of the row at the stored
 * selection index a different background from the others.
 */
package com.hn.catv.ui.adapter

import android.graphics.Color
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.WeekEntity

class WeekAdapter(data: List<WeekEntity>) :
    BaseQuickAdapter<WeekEntity, BaseViewHolder>(R.layout.item_week, data) {

    /**
     * Index of the highlighted row; it starts at the first row.
     */
    private var select = 0

    /**
     * Only stores the index; colours change when rows are next bound, so the caller has to get the
     * list rebound.
     */
    fun setSelect(position: Int) {
        select = position
    }

    override fun convert(helper: BaseViewHolder, item: WeekEntity?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: WeekEntity) {
        holder.getView<ImageView>(R.id.iv_icon).apply {
            holder.setText(R.id.tv_name, data.week)
            holder.setText(R.id.tv_date, data.date)
            if (holder.layoutPosition == select) {
                this.setBackgroundColor(Color.parseColor("#4551EF"))
            } else {
                this.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
        }
    }
}
