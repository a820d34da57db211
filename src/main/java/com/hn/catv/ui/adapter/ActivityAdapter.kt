/*
 * Binds ActivityBean items to item_activity rows. Each row shows a cover image when one exists,
 * the title, the end date, and a status label worked out from the start time and the join flag.
 */
package com.hn.catv.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.ActivityBean
import com.hn.catv.utils.ILoadUtils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * com.hn.catv.ui.adapter.ActivityAdapter
 */
class ActivityAdapter(dataList: MutableList<ActivityBean>?) :
    BaseQuickAdapter<ActivityBean, BaseViewHolder>(R.layout.item_activity, dataList) {

    // 时间显示
    private val simpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }

    override fun convert(helper: BaseViewHolder, item: ActivityBean?) {
        item?.let {
            helper.let {
                val ivCover = it.getView<ImageView>(R.id.iv_cover_feed)
                item.cover?.let { ILoadUtils.load(mContext, item.cover, ivCover) }
                it.setText(R.id.tv_title, item.title)
                // endTime is in seconds and is multiplied by 1000 to get the milliseconds Date
                // expects before it is formatted as yyyy-MM-dd.
                it.setText(
                    R.id.tv_tag,
                    "结束时间 : " + simpleDateFormat.format(Date(item.endTime!! * 1000))
                )
                // If the current time in seconds is past startTime, the label is 参加活动, or 已参加 when
                // join is true. Otherwise it is 预约活动 or 已预约. For example, now 1000 and start 900
                // give 100 > 0, so with join false the label is 参加活动. A start equal to now counts
                // as not yet started.
                it.setText(
                    R.id.tv_category,
                    if (System.currentTimeMillis() / 1000 - item.startTime!! > 0) (if (!item.join!!) "参加活动" else "已参加") else (if (!item.join!!) "预约活动" else "已预约")
                )
            }
        }
    }

}
