/*
 * Shows VodEntity items in a layout chosen by the caller, each with a title over a cover image.
 * Checked items get a tinted title background.
 */
package com.hn.catv.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.utils.ILoadUtils

/**
 * The layout passed in must contain tv_title and iv_video_cover, because bindData looks up both on
 * every row.
 */
class VideoMoreAdapter(layoutId: Int, dataList: ArrayList<VodEntity>) : BaseQuickAdapter<VodEntity, BaseViewHolder>(layoutId, dataList) {

    override fun convert(helper: BaseViewHolder, item: VodEntity?) {
        item?.let {
            bindData(helper, item)
        }

    }

    private fun bindData(holder: BaseViewHolder, data: VodEntity) {
        // Checked items get a semi-transparent black title background. Unchecked items get a fully
        // transparent one, which also resets recycled rows.
        if (data.check) {
            holder.setBackgroundColor(R.id.tv_title, Color.parseColor("#40000000"))
        } else {
            holder.setBackgroundColor(R.id.tv_title, Color.parseColor("#00000000"))
        }
        holder.setText(R.id.tv_title, data.title)
        val ivVideoCover: ImageView = holder.getView(R.id.iv_video_cover)
        // The image loads only when cover is non-null; otherwise a recycled row's old image is
        // cleared.
        if (data.cover != null) {
            ILoadUtils.load(context = mContext, url = data.cover!!, view = ivVideoCover)
        } else {
            Glide.with(mContext).clear(ivVideoCover)
        }

    }
}
