/*
 * Lists programs in rows with alternating background shades, each with a remove button whose taps
 * reach the adapter's child click listener.
 */
package com.hn.catv.ui.adapter

import android.graphics.Color
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.ProgramEntity

class ExclusiveAdapter(data: List<ProgramEntity>) : BaseQuickAdapter<ProgramEntity, BaseViewHolder>(
    R.layout.item_exclusive_program,
    data
) {

    override fun convert(helper: BaseViewHolder, item: ProgramEntity?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: ProgramEntity) = data.apply {
        val itemView = holder.getView<RelativeLayout>(R.id.item_view)
        // Even layout positions get the first shade and odd ones the second; for example,
        // positions 0, 2 and 4 share one colour.
        if (holder.layoutPosition % 2 == 0) {
            itemView.setBackgroundColor(Color.parseColor("#F7F8F9"))
        } else {
            itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        holder.setText(R.id.tv_name, title)
        // Registers remove_program with the adapter's item-child click listener, which the caller
        // sets.
        holder.addOnClickListener(R.id.remove_program)
    }
}
