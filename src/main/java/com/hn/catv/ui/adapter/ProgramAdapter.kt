/*
 * Lists schedule entries, each showing its start time as HH:mm and its title, styled by whether
 * the programme is upcoming, airing or finished. bindData does a full bind and then calls setUI.
 * convertPayloads calls setUI alone when an update carries a payload, so only the state styling
 * and status icon are refreshed. The state comes from comparing the current time with the
 * startTime and endTime strings, read as yyyyMMddHHmmss digits.
 */
package com.hn.catv.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.ProgramEntity
import java.text.SimpleDateFormat

class ProgramAdapter(dataList: List<ProgramEntity>) :
    BaseQuickAdapter<ProgramEntity, BaseViewHolder>(R.layout.item_program, dataList) {
    /**
     * Created on first use and then reused for every row. It formats the current time in the same
     * yyyyMMddHHmmss digit layout as the entries, so all three values can be compared as plain
     * Longs.
     */
    private val stampFormat by lazy { SimpleDateFormat("yyyyMMddHHmmss") }

    override fun convert(helper: BaseViewHolder, item: ProgramEntity?) {
        item?.let {
            bindData(it, helper)
        }
    }

    /**
     * Any non-empty payload, whatever it holds, only re-evaluates the time state; an empty list
     * goes to the base implementation.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: ProgramEntity?, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.convertPayloads(helper, item, payloads)
        } else {
            setUI(helper, item)
        }
    }

    private fun bindData(item: ProgramEntity, holder: BaseViewHolder) {
        val layout: RelativeLayout = holder.getView(R.id.item_view)
        val position = holder.layoutPosition

        // Rows alternate by parity: even positions get light grey, odd positions get white.
        if (position % 2 == 0) {
            layout.setBackgroundColor(Color.parseColor("#F7F8F9"))
        } else {
            layout.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        holder.setText(R.id.tv_time, getTime(item.startTime))
        holder.setText(R.id.tv_title, "${item.title}")

        setUI(holder, item)

        // Taps on the status icon go to the adapter's child-click listener and are not handled
        // here.
        holder.addOnClickListener(R.id.iv_status)
    }

    private fun setUI(holder: BaseViewHolder, item: ProgramEntity?) {
        item?.let {
            val startTime = it.startTime.toLong()
            val endTime = it.endTime.toLong()
            val currentTime: Long = stampFormat.format(System.currentTimeMillis()).toLong()
            val tvTitle: TextView = holder.getView(R.id.tv_title)
            val tvTime: TextView = holder.getView(R.id.tv_time)
            // The three cases are before startTime, the half-open span from startTime up to
            // endTime, and endTime onward. Take an entry whose start and end differ only in HHmm,
            // 0900 and 1000: at 0959 it is airing, and at exactly 1000 it is finished.
            when {
                currentTime < startTime -> {
                    holder.setTextColor(R.id.tv_time, Color.parseColor("#1F252D"))
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#1F252D"))
                    if (it.follow) {
                        holder.setImageResource(R.id.iv_status, R.mipmap.iv_vod_follow)
                    } else {
                        holder.setImageResource(R.id.iv_status, R.mipmap.ic_vod_subscrib)
                    }
                    holder.setGone(R.id.iv_current, false)
                    setTextNormal(tvTitle)
                    setTextNormal(tvTime)
                }
                currentTime in startTime until endTime -> {
                    holder.setTextColor(R.id.tv_time, Color.parseColor("#4472EE"))
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#4472EE"))
                    holder.setImageResource(R.id.iv_status, R.mipmap.ic_vod_playing)
                    // The current-programme marker is shown only in this branch and the other two
                    // hide it, so a recycled row never keeps it.
                    holder.setGone(R.id.iv_current, true)
                    setTextBold(tvTitle)
                    setTextBold(tvTime)
                }
                currentTime >= endTime -> {
                    holder.setTextColor(R.id.tv_time, Color.parseColor("#93979A"))
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#93979A"))
                    holder.setImageResource(R.id.iv_status, R.mipmap.ic_vod_back)
                    holder.setGone(R.id.iv_current, false)
                    setTextNormal(tvTitle)
                    setTextNormal(tvTime)
                }
            }
        }
    }

    private fun setTextBold(textView: TextView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
    }

    private fun setTextNormal(textView: TextView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }


    /**
     * Reads characters 8–9 as the hour and 10–11 as the minute, padding each to two digits: hour 9
     * and minute 5 give "09:05". A string shorter than 12 characters throws
     * StringIndexOutOfBoundsException.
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
