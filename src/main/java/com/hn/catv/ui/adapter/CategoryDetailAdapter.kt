/*
 * Adapter for a category's video grid. Each VodEntity row gets its mini-video cover through Glide
 * and its title, with null fields replaced by empty strings before binding.
 */
package com.hn.catv.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity

class CategoryDetailAdapter(dataList: List<VodEntity>, layoutId: Int) :

    BaseQuickAdapter<VodEntity, BaseViewHolder>(layoutId, dataList) {


    override fun convert(helper: BaseViewHolder, item: VodEntity?) {
        // Null items are skipped, so the recycled row keeps whatever it last showed.
        item?.apply {
            setVideoItem(helper, item)
        }
    }


    private fun setVideoItem(holder: BaseViewHolder, item: VodEntity?) {
        // A null picMinivideo becomes an empty string, so Glide always receives a String; the
        // placeholder is applied for while the image loads.
        var coverImage: String? = item?.picMinivideo
        if (coverImage == null) {
            coverImage = ""
        }
        val requestOptions = RequestOptions().placeholder(R.mipmap.placeholder_banner)
        Glide.with(mContext)
            .load(coverImage)
            .apply(requestOptions)
            .transition(DrawableTransitionOptions().crossFade())
            .into(holder.getView<ImageView>(R.id.iv_image))

        var title: String? = item?.title
        if (title == null) {
            title = ""
        }
        holder.setText(R.id.tv_title, title)
    }

}
