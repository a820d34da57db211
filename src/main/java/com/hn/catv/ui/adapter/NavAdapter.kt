/*
 * Side navigation list in which each VodEntity row shows an icon and a title. The row at the
 * selected position gets a different background from the others.
 */
package com.hn.catv.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.utils.ILoadUtils

class NavAdapter(data: List<VodEntity>) : BaseQuickAdapter<VodEntity, BaseViewHolder>(
    R.layout.item_nav,
    data
) {

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private var select = 0
    /**
     * This only stores the position; the caller must refresh rows for the new background to show.
     */
    fun setSelect(position:Int){
        this.select = position
    }

    override fun convert(helper: BaseViewHolder, item: VodEntity?) {
        item?.apply {
            bindData(helper, item)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: VodEntity) = data.apply {
        val itemView = holder.getView<RelativeLayout>(R.id.item_view)
        // Both colours are set on each bind, so a recycled row drops its old highlight.
        if (holder.layoutPosition == select) {
            itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        } else {
            itemView.setBackgroundColor(Color.parseColor("#F3F7FB"))
        }
        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        // The icon loads only when non-empty; otherwise a recycled view's old icon is cleared.
        if (!data.icon.isNullOrEmpty()){
            ILoadUtils.load(mContext,data.icon.toString(),ivIcon)
        } else {
            Glide.with(mContext).clear(ivIcon)
        }
        holder.setText(R.id.tv_name, title)
    }
}
