/*
 * Binds a live-item row from a VodEntity. It sets the title and a Glide cross-faded cover in the
 * PrepareView thumbnail, and shows one child view only when data.screen is true. It also shows the
 * name of the current device from DeviceManager, registers several children for the adapter's
 * child-click listener, and formats cTime as the tag date.
 */
package com.hn.catv.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.screen.manager.DeviceManager
import com.qykj.videocontroller.component.PrepareView

import java.text.SimpleDateFormat
import java.util.Date

object BindLiveData {
    // 时间显示
    private val sFormat by lazy { SimpleDateFormat("MM月dd日") }
    fun bindLiveData(mContext: Context, holder: BaseViewHolder, data: VodEntity) {
        holder.setText(R.id.tv_title, data.title)
        val mPrepareView = holder.getView<PrepareView>(R.id.mPrepareView)
        val mThumb = mPrepareView.findViewById<ImageView>(R.id.thumb)
        Glide.with(mContext)
            .load(data.cover)
            .transition(DrawableTransitionOptions().crossFade())
            .into(mThumb)

        // The visibility of this view follows data.screen, so it is refreshed each time the row is
        // bound.
        holder.getView<View>(2131296818).visibility = if (data.screen) View.VISIBLE else View.GONE
        // The safe-call chain ends in toString(), so when no device is selected the text reads
        // "null".
        holder.setText(
            R.id.curr_name,
            DeviceManager.getInstance().currClingDevice?.device?.details?.friendlyName.toString()
        )
        // Registering these ids sends their taps to the adapter's item-child click listener, where
        // the actual handling happens.
        holder.addOnClickListener(R.id.mPlayerContainer)
        holder.addOnClickListener(2131296963)
        holder.addOnClickListener(2131296518)
        holder.addOnClickListener(R.id.share_more)
        // cTime goes straight into Date as milliseconds, unlike the second-based times in the
        // activity rows.
        var date = Date(data.cTime)

        holder.setText(R.id.tv_tag, sFormat.format(date))

    }
}
