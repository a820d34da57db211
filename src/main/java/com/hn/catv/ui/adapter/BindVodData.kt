/*
 * Fills one video list row from a VodEntity, using a holder and context the caller supplies. It
 * sets the title, the cover image, a tag derived from the publish time, a share button and a tap
 * target. Both click listeners capture this entity, so a tap acts on the item bound at that
 * moment. Rebinding a recycled row replaces both listeners.
 */
package com.hn.catv.ui.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.ui.activity.VodDetailActivity
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.TimeUtils
import com.qykj.videocontroller.component.PrepareView

object BindVodData {

    fun bindVodData(mContext: Context, holder: BaseViewHolder, data: VodEntity) {
        holder.setText(R.id.tv_title, data.name)
        val prepareView = holder.getView<PrepareView>(R.id.mPrepareView)
        val imaCover = prepareView.findViewById<ImageView>(R.id.thumb)
        val ivPlay = prepareView.findViewById<ImageView>(R.id.start_play)
        // The play icon inside the PrepareView is hidden, and the whole PrepareView acts as the
        // tap target instead.
        ivPlay.visibility = View.GONE
        Glide.with(mContext)
            .load(data.coverUrl)
            .transition(DrawableTransitionOptions().crossFade())
            .into(imaCover)
        val time = data.pubTime
        // The tag text is whatever TimeUtils.durationFromToday returns for pubTime, converted with
        // toString.
        holder.setText(R.id.tv_tag, TimeUtils.durationFromToday(time).toString())

        holder.getView<ImageView>(R.id.share_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This cast requires mContext to be an AppCompatActivity; any other Context makes
                // it throw when share is tapped.
                val supportFragmentManager = (mContext as AppCompatActivity).supportFragmentManager
                DialogUtils.showShareDialog(
                    supportFragmentManager,
                    data.albumId.toString(),
                    data.contentType.toString(),
                    data.shareLink.toString()
                )
            }
        })
        prepareView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, VodDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString("title", data.name)
                bundle.putString("description", data.description)
                bundle.putInt("openChat", data.openChat)
                bundle.putString("groupId", data.groupId)
                // The receiving activity looks these extras up by key name, and seamless_play is
                // always false when opened from this row.
                bundle.putBoolean("seamless_play", false)
                bundle.putInt("albumId", data.albumId)
                bundle.putString("coverUrl", data.coverUrl)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
        })
    }
}
