/*
 * Binds ProgramEntity items to item_sub_live rows in the same way as the activity list, except
 * that the picture depends on contentType. Both the status icon and its surrounding layout report
 * child clicks. convert drops null items and passes the rest to bindData. The two lazily built
 * formatters are created on first use and shared by all rows, using the device's default locale
 * and time zone.
 */
package com.hn.catv.ui.adapter.subscribe

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.utils.ILoadUtils
import java.text.SimpleDateFormat

class SubLiveAdapter(data: MutableList<ProgramEntity>)
    : BaseQuickAdapter<ProgramEntity, BaseViewHolder>(R.layout.item_sub_live, data) {

    private val format by lazy {
        SimpleDateFormat("HH:mm 开始")
    }
    private val dayFormat by lazy {
        SimpleDateFormat("MM-dd")
    }

    override fun convert(helper: BaseViewHolder, item: ProgramEntity?) {
        item?.let {
            bindData(helper, it)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: ProgramEntity) {
        // checkShow decides whether the selection icon appears at all; check below sets its
        // selected look.
        holder.setVisible(R.id.iv_status, data.checkShow)
        holder.setVisible(R.id.line_top, holder.layoutPosition != 0)
        val ivStatus = holder.getView<ImageView>(R.id.iv_status)
        ivStatus.isSelected = data.check
        val ivVideoCover = holder.getView<ImageView>(R.id.iv_video_cover)
        // Content types 4 and 5 show the cover image, all others the icon
        when (data.contentType) {
            4, 5 -> if (!data.cover.isNullOrEmpty()) {
                ILoadUtils.loadRound(mContext, data.cover, ivVideoCover, 10)
            }
            else -> if (!data.icon.isNullOrEmpty()) {
                ILoadUtils.loadRound(mContext, data.icon, ivVideoCover, 10)
            }
        }

        // startTime holds seconds, so multiplying by 1000 gives the milliseconds both formatters
        // need; 60 becomes 60000.
        holder.setText(R.id.tv_title, data.title)
                .setText(R.id.tv_time, dayFormat.format(data.startTime.toLong() * 1000))
                .setText(R.id.time_live_start, format.format(data.startTime.toLong() * 1000))
        holder.addOnClickListener(R.id.iv_status)
        holder.addOnClickListener(R.id.status_layout)
    }
}
