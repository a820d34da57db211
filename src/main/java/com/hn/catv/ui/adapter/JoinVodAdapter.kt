/*
 * Binds entries of a video vote list: a rounded cover, the author's nickname, a vote count and a
 * vote button. The button's text and enabled state follow the video's like status. Taps on the
 * cover and the vote button go to the adapter's child click listener.
 */
package com.hn.catv.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.JoinVod
import com.hn.catv.utils.ILoadUtils
import com.hn.screen.utils.LogUtils
import android.widget.ImageView

class JoinVodAdapter(data: MutableList<JoinVod>) : BaseQuickAdapter<JoinVod, BaseViewHolder>(
    R.layout.item_join_vod, data
) {

    override fun convert(helper: BaseViewHolder, item: JoinVod?) {
        item?.apply {
            bindData(helper, item)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: JoinVod) {
        LogUtils.e("===>>",data)
        val ivCover = holder.getView<ImageView>(R.id.iv_video_cover)
        // The cover is loaded with ILoadUtils.loadRound only when it is non-null and non-empty.
        if (!data.video?.cover.isNullOrEmpty()){
            ILoadUtils.loadRound(mContext , data.video.cover.toString(),ivCover,10)
        }
        holder.setText(R.id.tv_author_name, data.member.nickName.toString())

        holder.addOnClickListener(R.id.iv_video_cover)
        holder.addOnClickListener(R.id.iv_like)
        val img_like = holder.getView<TextView>(R.id.iv_like)
        // When likeStatus is null, neither the count nor the vote button is set here.
        if (data.video.likeStatus != null) {
            holder.setText(R.id.tv_like_mun, data.video.likeStatus?.count.toString())
            // Once the video is liked, the button shows the voted label and is disabled, so it
            // cannot be tapped again. Otherwise it shows the vote label and is re-enabled for
            // reused rows.
            if (data.video.likeStatus?.like == true){
                holder.setText(R.id.iv_like, "已投票")
                img_like.isEnabled = false
            }else{
                holder.setText(R.id.iv_like,  "投票")
                img_like.isEnabled = true
            }
        }
    }
}
