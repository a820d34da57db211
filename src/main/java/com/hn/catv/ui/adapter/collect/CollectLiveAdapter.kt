/*
 * Binds collected live entries. Rows with no content are skipped. Otherwise it draws the divider,
 * the status icon, a small cover from cover and the cTime text, and registers both iv_status and
 * status_layout for child clicks.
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

class CollectLiveAdapter(data: List<CollectBean>) :
    BaseQuickAdapter<CollectBean, BaseViewHolder>(R.layout.item_collect_live, data) {
    private val sFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy年MM月dd日HH时mm分")
    }

    override fun convert(helper: BaseViewHolder, item: CollectBean?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: CollectBean) {
        // With no content the holder stays as it was last bound, so a recycled row can still show
        // an earlier entry.
        if(data.content == null) {
            return
        }
        // layoutPosition 0 hides line_top as INVISIBLE, keeping its space, so the divider appears
        // only between rows.
        holder.setVisible(R.id.line_top, holder.layoutPosition != 0)
        holder.setVisible(R.id.iv_status, data.content.checkShow)
        holder.getView<ImageView>(R.id.iv_status).isSelected = data.content.check
        holder.getView<ImageView>(R.id.iv_video_cover).apply {
            data.content.cover?.let {
                if (it.isNotEmpty())
                    ILoadUtils.loadSmall(mContext, data.content.cover, this)
            }
        }
        data.cTime?.apply {
            val date = Date(this)
            holder.setText(R.id.tv_time, sFormat.format(date))
        }
        holder.addOnClickListener(R.id.iv_status)
        holder.addOnClickListener(R.id.status_layout)
    }
}
