/*
 * Binds a news row from a VodEntity. The title goes through KeyWordUtil with the search keywords
 * and an orange color, and the thumbnail uses picMinivideo rather than cover. The row also shows
 * the duration, a fixed column label, and an age text from TimeUtils built from pubTime. Taps on
 * the player area and the share button are left to the adapter's child-click listener.
 */
package com.hn.catv.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.utils.TimeUtils
import com.hn.catv.view.searchview.KeyWordUtil
import com.qykj.videocontroller.component.PrepareView

/**
 * com.hn.catv.ui.adapter
 * @Description :新闻模式
 */
object BindNewsData {
    fun bindNewsData(
        mContext: Context,
        holder: BaseViewHolder,
        data: VodEntity,
        keyWords: String
    ) {
        holder.let {
            // Passes the orange color resource, the title and the keywords to KeyWordUtil and
            // shows what it returns as the video title.
            val matcherSearchTitle =
                KeyWordUtil.matcherSearchTitle(R.color.color_orange, data.title, keyWords)
            holder.setText(R.id.video_title, matcherSearchTitle)
            val mPrepareView = it.getView<PrepareView>(R.id.mPrepareView)
            val mThumb = mPrepareView?.findViewById<ImageView>(R.id.thumb)!!
            Glide.with(mContext)
                .load(data.picMinivideo)
                .transition(DrawableTransitionOptions().crossFade())
                .into(mThumb)
            holder.setText(R.id.video_time, data.duration)
            holder.setText(R.id.tv_lm, "新闻周刊")
            // toString() turns whatever durationFromToday returns into the tag text.
            holder.setText(R.id.tv_tag, TimeUtils.durationFromToday(data.pubTime).toString())
            holder.addOnClickListener(R.id.mPlayerContainer)
            holder.addOnClickListener(R.id.share_more)
        }
    }

}
