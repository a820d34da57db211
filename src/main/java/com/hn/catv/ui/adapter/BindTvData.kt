/*
 * Binds a TV or live row, with the title and a Glide cross-faded cover in the PrepareView
 * thumbnail. It registers the program, player and share views so their taps reach the adapter's
 * child-click listener. setViewPageIndex stores a page index on this singleton.
 */
package com.hn.catv.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity
import com.qykj.videocontroller.component.PrepareView

/**
 *
 * @Description : 观看电视，直播
 */
object BindTvData {
    /**
     * This index belongs to the object, so every caller shares it. It stays -1 until
     * setViewPageIndex is called.
     */
    private var mCurrentIndex = -1
    fun setViewPageIndex(index: Int) {
        mCurrentIndex = index
    }

    fun bindTvData(mContext: Context, holder: BaseViewHolder, data: VodEntity) {
        holder.setText(R.id.tv_title, data.title)
        val mPrepareView = holder.getView<PrepareView>(R.id.mPrepareView)
        val mThumb = mPrepareView.findViewById<ImageView>(R.id.thumb)
        Glide.with(mContext)
            .load(data.cover)
            .transition(DrawableTransitionOptions().crossFade())
            .into(mThumb)

        holder.addOnClickListener(R.id.tv_program)
        holder.addOnClickListener(R.id.mPlayerContainer)
        holder.addOnClickListener(R.id.share_more)

    }
}
