/*
 * Binds collected on-demand videos. Rows without content are skipped. Otherwise it sets the status
 * icon, a rounded cover from picMinivideo, the title and the formatted cTime, and forwards
 * iv_status and status_layout as child clicks.
 */
package com.hn.catv.ui.adapter.collect

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.CollectBean
import com.hn.catv.utils.ILoadUtils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 收藏点播
 */
class CollectVodAdapter(data: List<CollectBean>) :
    BaseQuickAdapter<CollectBean, BaseViewHolder>(R.layout.item_collect_vod, data) {
    private val sFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy年MM月dd日HH时mm分")
    }

    override fun convert(helper: BaseViewHolder, item: CollectBean?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: CollectBean) {
        if (data.content == null) {
            return
        }
        // Unlike the other collection adapters, this uses setGone, so a hidden status icon gives
        // up its space instead of staying INVISIBLE.
        holder.setGone(R.id.iv_status, data.content?.checkShow!!)
        holder.getView<ImageView>(R.id.iv_status).isSelected = data.content.check
        holder.getView<ImageView>(R.id.iv_video_cover).apply {
            data.content.picMinivideo?.let {
                if (it.isNotEmpty())
                    ILoadUtils.loadRound(mContext, data.content.picMinivideo, this, 10)
            }
        }
        holder.setText(R.id.tv_title, data.content.title)
        // The time goes to time_live here rather than tv_time; a null cTime leaves the field's old
        // text.
        data.cTime?.apply {
            val date = Date(this)
            holder.setText(R.id.time_live, sFormat.format(date))
        }
        holder.addOnClickListener(R.id.iv_status)
        holder.addOnClickListener(R.id.status_layout)
    }
}
