/*
 * Binds share targets into a layout chosen by the caller, in one of two looks picked by setFull.
 * The full-screen look uses white text. The other look uses dark text and hides the divider.
 */
package com.hn.catv.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.ShareEntity

class ShareAdapter(data: List<ShareEntity>, layout: Int) : BaseQuickAdapter<ShareEntity, BaseViewHolder>(layout, data) {

    private var isFullShare = false


    override fun convert(helper: BaseViewHolder, item: ShareEntity?) {
        item?.let {
            bindData(helper, it)
        }
    }

    /**
     * Only rows bound after this call pick up the change; rows already bound keep their style
     * until rebound.
     */
    fun setFull(isFullShare: Boolean) {
        this.isFullShare = isFullShare
    }

    private fun bindData(holder: BaseViewHolder, data: ShareEntity) {
        val ivIcon: ImageView = holder.getView(R.id.iv_icon)
        if (isFullShare) {
            holder.setTextColor(R.id.tv_name, Color.parseColor("#FFFFFF"))
            when {
                // The collected icon replaces the target's own icon only when collect is true, and
                // only at position 0 in full mode or position 5 otherwise. In full mode, position
                // 1 leaves the icon view untouched.
                data.collect and (holder.layoutPosition == 0) -> ivIcon.setImageResource(R.mipmap.ic_collects)
                holder.layoutPosition == 1 -> Unit
                else -> ivIcon.setImageResource(data.icon)
            }
        } else {
            holder.setGone(R.id.iv_divide, false)
            holder.setTextColor(R.id.tv_name, Color.parseColor("#293340"))
            when {
                data.collect and (holder.layoutPosition == 5) -> ivIcon.setImageResource(R.mipmap.ic_collects)
                else -> ivIcon.setImageResource(data.icon)
            }
        }
        holder.setText(R.id.tv_name, data.name)
    }
}
