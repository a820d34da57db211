/*
 * Binds watch-history VodEntity rows into a caller-supplied layout, showing a selection marker, a
 * cover and a title for each entry.
 */
package com.hn.catv.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.utils.ILoadUtils

import java.util.ArrayList

class WatchHistoryAdapter(layoutId: Int, dataList: ArrayList<VodEntity>) :
    BaseQuickAdapter<VodEntity, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: VodEntity?) {
        // A null item is skipped, which leaves the recycled holder showing whatever it last bound.
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: VodEntity) {
        // setVisible hides with INVISIBLE, so status_layout keeps its space while checkShow is
        // false.
        holder.setVisible(R.id.status_layout, data.checkShow)
        val picMinivideo = data.picMinivideo
        if (picMinivideo != null) {
            ILoadUtils.load(mContext, picMinivideo, holder.getView(R.id.iv_video_cover))
        }
        holder.getView<ImageView>(R.id.iv_status).apply {
            isSelected = data.check
        }
        holder.setText(R.id.tv_title, data.title)
    }
}
