/*
 * Lists schedule entries as time-and-title rows with a selectable status icon. setPList records
 * the keys of a selection map in mProgramList. bindData marks a row's icon selected when the
 * entry's check flag is set or when its scheduleId is among the recorded keys.
 */
package com.hn.catv.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.ProgramEntity

class ProgramAdapter2(dataList: List<ProgramEntity>) : BaseQuickAdapter<ProgramEntity, BaseViewHolder>(R.layout.item_program2, dataList) {
    /**
     * Each setPList call appends keys here and nothing here removes them, so an id once passed in
     * keeps its row selected.
     */
    private var mProgramList: MutableList<String> = mutableListOf()

    fun setPList(selectedPrograms: MutableMap<String, ProgramEntity>) {
        val filterResults: MutableMap<String, ProgramEntity> = mutableMapOf()
        for (i in selectedPrograms) {
            if (this.mProgramList.add(i.key)) {
                filterResults[i.key] = i.value
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ProgramEntity?) {
        item?.let {
            bindData(item, helper)
        }
    }

    private fun bindData(item: ProgramEntity, holder: BaseViewHolder) {
        holder.setText(R.id.tv_time, getTime(item.startTime))
        holder.setText(R.id.tv_title, "${item.title}")
        holder.addOnClickListener(R.id.iv_status)
        val ivStatus: ImageView = holder.getView(R.id.iv_status)
        ivStatus.isSelected = item.check
        // This can only turn selection on: an unchecked entry whose scheduleId was recorded still
        // shows as selected.
        if (mProgramList.contains(item.scheduleId)) {
            ivStatus.isSelected = true
        }
    }

    /**
     * Characters 8–11 give the hour and minute, each padded to two digits, so hour 14 and minute 7
     * give "14:07".
     */
    private fun getTime(time: String): String {
        var hour = time.substring(8, 10).toInt()
        var minute = time.substring(10, 12).toInt()
        return when {
            hour <= 9 -> if (minute <= 9) {
                "0$hour:0$minute"
            } else {
                "0$hour:$minute"
            }
            else -> if (minute <= 9) {
                "$hour:0$minute"
            } else {
                "$hour:$minute"
            }
        }
    }

}
