/*
 * Wraps Glide image loads into views with shared settings: a placeholder while loading, disk
 * caching, and a cross-fade when the image arrives. The methods differ in how the image is fitted
 * or cut: centerInside, centerCrop, a circle, or rounded corners. Each call builds a fresh
 * RequestOptions and starts the request at once, bound to the given context's lifecycle.
 */
package com.hn.catv.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.hn.catv.R

object ILoadUtils {

    /**
     * centerInside shows the whole image without cropping; loadSmall uses centerCrop to fill the
     * view.
     */
    fun load(context: Context, url: String, view: ImageView) {
        val options = RequestOptions()
            .centerInside()
            .placeholder(R.mipmap.placeholder_banner)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(context).load(url).apply(options).transition(DrawableTransitionOptions().crossFade()).into(view)
    }

    fun loadSmall(context: Context, url: String, view: ImageView) {
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.placeholder_banner)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(context).load(url).apply(options).transition(DrawableTransitionOptions().crossFade()).into(view)
    }

    /**
     * 头像加载
     */
    fun loadRoundAvatar(context: Context, url: Any, view: ImageView) {
        // centerCrop fills a square area first, so circleCrop cuts the circle from the middle of
        // the image; url may be any model type Glide accepts.
        val options = RequestOptions()
            .centerCrop()
            .circleCrop()
            .placeholder(R.mipmap.iv_default)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(context).load(url).apply(options).transition(DrawableTransitionOptions().crossFade()).into(view)
    }

    fun loadWithPlace(context: Context, url: Any, view: ImageView, placeholder: Int) {
        // Clearing first cancels any earlier request on this view, so a reused view does not
        // briefly show an old image.
        Glide.with(context).clear(view)
        val options = RequestOptions()
            .centerCrop()
            .placeholder(placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(context).load(url).apply(options).transition(DrawableTransitionOptions().crossFade()).into(view)
    }

    fun loadRound(mContext: Context, url: String?, iv: ImageView, round: Int) {
        // DATA caches only the original downloaded bytes, while the other methods use ALL, which
        // also caches the transformed result.
        val options = RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.mipmap.placeholder_banner)
            .dontAnimate()
        // round is the corner radius in pixels. Being an optional transform, it is skipped for
        // resource types it cannot handle instead of failing the load.
        options.optionalTransform(RoundedCorners(round))
        Glide.with(mContext).load(url)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .into(iv)
    }
}
