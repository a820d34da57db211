/*
 * Binds collected course entries into the item_collect_live layout: a divider above every row but
 * the first, a status icon driven by checkShow and check, a small cover from coverUrl, and the
 * cTime timestamp as text. Only iv_status is forwarded as a child click.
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

class CollectCourseAdapter(data: List<CollectBean>) :

    BaseQuickAdapter<CollectBean, BaseViewHolder>(R.layout.item_collect_live, data) {
    /**
     * Built on first use and shared by every row; with no explicit locale it uses the device's
     * default locale and time zone.
     */
    private val sFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy年MM月dd日HH时mm分")
    }

    override fun convert(helper: BaseViewHolder, item: CollectBean?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: CollectBean) {
        holder.setVisible(R.id.line_top, holder.layoutPosition != 0)
        holder.setVisible(R.id.iv_status, data.content.checkShow)
        holder.getView<ImageView>(R.id.iv_status).isSelected = data.content.check
        holder.getView<ImageView>(R.id.iv_video_cover).apply {
            data.content.coverUrl?.let {
                if (it.isNotEmpty())
                    ILoadUtils.loadSmall(mContext, data.content.coverUrl, this)
            }
        }
        data.cTime?.apply {
            val date = Date(this)
            holder.setText(R.id.tv_time, sFormat.format(date))
        }
        holder.addOnClickListener(R.id.iv_status)
    }
}
