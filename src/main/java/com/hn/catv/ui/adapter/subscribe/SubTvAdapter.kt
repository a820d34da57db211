/*
 * Binds TV programmes to item_sub_tv rows, where startTime is a yyyyMMddHHmmss string rather than
 * seconds. convert drops null items and hands the rest to bindData. bindData sets the selection
 * icon and the divider, and loads the icon through Glide as a centre-cropped, rounded picture. It
 * also shows the channel title, the programme title, the day and the start hour. The status icon
 * and its layout both report child clicks to the adapter's owner.
 */
package com.hn.catv.ui.adapter.subscribe

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.ProgramEntity
import java.text.SimpleDateFormat

class SubTvAdapter(data: MutableList<ProgramEntity>)
    : BaseQuickAdapter<ProgramEntity, BaseViewHolder>(R.layout.item_sub_tv, data) {

    private val format by lazy {
        SimpleDateFormat("HH:mm 开始")
    }

    // The programme's startTime as the guide sends it.
    private val stamp by lazy { SimpleDateFormat("yyyyMMddHHmmss") }

    override fun convert(helper: BaseViewHolder, item: ProgramEntity?) {
        item?.let {
            bindData(helper, it)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: ProgramEntity) {
        holder.setVisible(R.id.iv_status, data.checkShow)
        holder.setVisible(R.id.line_top, holder.layoutPosition != 0)
        val ivStatus = holder.getView<ImageView>(R.id.iv_status)
        ivStatus.isSelected = data.check
        val ivVideoCover = holder.getView<ImageView>(R.id.iv_video_cover)
        // The icon request is skipped only when icon is null or empty.
        if (data.icon?.isNullOrEmpty() != true) {
            // DATA caches the source bytes on disk. RoundedCorners(90) is applied as an optional
            // transform, so Glide skips it rather than failing when it does not apply.
            val options = RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .optionalTransform(RoundedCorners(90))
            Glide.with(mContext).load(data.icon)
                    .apply(options)
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(ivVideoCover)
        }
        if (!data.startTime.isNullOrEmpty()) {
            // Characters 4–6 and 6–8 of the stamp are the month and the day, giving "MM-dd " with
            // a trailing space.
            holder.setText(R.id.tv_time, "${data.startTime!!.substring(4, 6)}-${data.startTime!!.substring(6, 8)} ")
        }


        // Unlike the day, which is cut from the string, the start hour comes from parsing the
        // stamp and formatting the result again.
        holder.setText(R.id.tv_title, data.channelTitle)
                .setText(R.id.program_title, data.title)
                .setText(R.id.time_live_start, format.format(stamp.parse(data.startTime)))
        holder.addOnClickListener(R.id.iv_status)
        holder.addOnClickListener(R.id.status_layout)
    }
}
