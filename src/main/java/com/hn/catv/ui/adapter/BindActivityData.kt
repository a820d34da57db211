/*
 * Fills an activity-zone list row from a VodEntity. It sets the cover thumbnail inside the
 * PrepareView with the play button hidden, the title, a start-to-end range formatted MM-dd, and a
 * status label. A tap on the row opens ActivityDetailActivity with the entity's fields passed as
 * strings. The date formatter lives on this object, so it is shared by every call.
 */
package com.hn.catv.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.ui.activity.ActivityDetailActivity
import com.hn.catv.utils.ILoadUtils
import com.hn.catv.utils.isDoubleClick
import com.qykj.videocontroller.component.PrepareView

import java.text.SimpleDateFormat

/**
 *
 * @Description : 活动专区
 */
object BindActivityData {
    // 时间显示
    private val simpleDateFormat by lazy { SimpleDateFormat("MM-dd") }
    fun bindActivityData(mContext: Context, holder: BaseViewHolder, data: VodEntity) {
        val prepareView = holder.getView<PrepareView>(R.id.mPrepareView)
        val mThumb = prepareView?.findViewById<ImageView>(R.id.thumb)!!
        ILoadUtils.load(mContext, data.cover, mThumb)
        // Hides the PrepareView's start_play button, so the row shows only the still cover.
        prepareView?.findViewById<ImageView>(R.id.start_play)?.visibility = View.GONE
        holder.setText(R.id.tv_title, data.title)
        // startTime and endTime are seconds. They are multiplied by 1000 into Long milliseconds,
        // which DateFormat.format accepts as a Number.
        holder.setText(
            R.id.tv_tag,
            "活动时间:" + simpleDateFormat.format(data.startTime.toLong() * 1000) +
                    " - " + simpleDateFormat.format(data.endTime.toLong() * 1000)
        )
        // Uses the same rule as ActivityAdapter. A start time in the past gives 参加活动 or 已参加, a
        // future one gives 预约活动 or 已预约, depending on join.
        holder.setText(
            R.id.tv_category, if (System.currentTimeMillis() / 1000 - data.startTime.toLong() > 0) {
                if (!data.join!!) "参加活动" else "已参加"
            } else {
                if (!data.join!!) "预约活动" else "已预约"
            })
        holder.getView<LinearLayout>(R.id.activity_view)
            .setOnClickListener {
                // The detail screen opens only when isDoubleClick() returns false.
                if (!isDoubleClick()) {
                    // The mode argument repeats the start-time test but ignores join. The join
                    // state is passed separately as its string form.
                    ActivityDetailActivity.runActivity(
                        mContext,
                        data.title.toString(),
                        data.cover.toString(),
                        data.activityId.toString(),
                        if (System.currentTimeMillis() / 1000 - data.startTime.toLong() > 0) "参加活动" else "预约活动",
                        data.shareLink.toString(),
                        data.join.toString()
                    )
                }
            }
    }
}
