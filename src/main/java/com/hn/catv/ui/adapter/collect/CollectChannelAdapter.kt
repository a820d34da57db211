/*
 * Binds collected channels: a status icon driven by the content's checkShow and check flags, a
 * Glide cover, and click hooks that forward status taps to the adapter's item-child listener.
 */
package com.hn.catv.ui.adapter.collect

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.CollectBean

/**
 * 收藏频道
 */
class CollectChannelAdapter(data: List<CollectBean>) :
    BaseQuickAdapter<CollectBean, BaseViewHolder>(R.layout.item_collect_channel, data) {
    override fun convert(helper: BaseViewHolder, item: CollectBean?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: CollectBean) {
        holder.setVisible(R.id.iv_status, data.content.checkShow)
        holder.getView<ImageView>(R.id.iv_status).isSelected = data.content.check
        holder.getView<ImageView>(R.id.iv_video_cover).apply {
            // A null or empty icon loads nothing, and the recycled view's image is not cleared
            // here.
            data.content.icon?.let {
                if (it.isNotEmpty()) {
                    Glide.with(mContext)
                        .load(data.content.icon)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(this)
                }
            }
        }

        // Both ids are registered, so taps on either reach the OnItemChildClickListener set on
        // this adapter.
        holder.addOnClickListener(R.id.iv_status)
        holder.addOnClickListener(R.id.status_layout)
    }
}
