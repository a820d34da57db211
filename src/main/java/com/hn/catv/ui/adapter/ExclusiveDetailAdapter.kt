/*
 * Lists programs with the same alternating row shades as the program list. The title of the row at
 * the current play index gets a different colour from the rest.
 */
package com.hn.catv.ui.adapter

import android.graphics.Color
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.ProgramEntity

class ExclusiveDetailAdapter(data: List<ProgramEntity>) : BaseQuickAdapter<ProgramEntity, BaseViewHolder>(
    R.layout.item_exclusive_detail,
    data
) {

    /**
     * -1 matches no layout position, so no title is highlighted until setPlayIndex is called.
     */
    private var mIndex = -1

    /**
     * This only stores the index; rows already on screen keep their colours until the caller
     * refreshes them.
     */
    fun setPlayIndex(index: Int){
        mIndex = index
    }

    override fun convert(helper: BaseViewHolder, item: ProgramEntity?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: ProgramEntity) = data.apply {
        val itemView = holder.getView<RelativeLayout>(R.id.item_view)
        if (holder.layoutPosition % 2 == 0) {
            itemView.setBackgroundColor(Color.parseColor("#F7F8F9"))
        } else {
            itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        // Both branches set the colour explicitly, so a recycled row never keeps a previous
        // highlight.
        if (mIndex == holder.layoutPosition){
            holder.setText(R.id.tv_name, title)
            holder.setTextColor(R.id.tv_name, Color.parseColor("#555CE9"))
        }else{
            holder.setText(R.id.tv_name, title)
            holder.setTextColor(R.id.tv_name, Color.parseColor("#1F252D"))
        }
    }
}
