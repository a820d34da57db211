/*
 * Renders a mixed feed of VodEntity items, where each item's type picks both its layout and a
 * separate binder object for news, VOD, TV, live or activity rows. Layouts are registered once in
 * init. At bind time the row's view type selects the binder, which receives the context, the
 * holder and the item. The keyword set through setKeyWords reaches only the news binder.
 */
package com.hn.catv.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity

class VideoHomeAdapter(data: List<VodEntity>) : BaseMultiItemQuickAdapter<VodEntity, BaseViewHolder>(data) {

    private var mKeyWords: String = ""

    companion object {
        private const val ITEM_TYPE_NEWS = 1
        private const val ITEM_TYPE_VOD = 2
        private const val ITEM_TYPE_TV = 3
        private const val ITEM_TYPE_LIVE = 4
        private const val ITEM_TYPE_ACTIVITY = 5
    }

    /**
     * The types must be registered before the first view holder is created, because the base class
     * inflates each row by looking up these ids.
     */
    init {

        addItemType(ITEM_TYPE_NEWS, R.layout.item_video_news)
        addItemType(ITEM_TYPE_VOD, R.layout.item_vod)
        addItemType(ITEM_TYPE_TV, R.layout.item_video_tv)
        addItemType(ITEM_TYPE_LIVE, R.layout.item_live)
        addItemType(ITEM_TYPE_ACTIVITY, R.layout.item_video_activity)
    }

    override fun convert(helper: BaseViewHolder, item: VodEntity?) {
        // A null item throws here instead of being skipped as in the other adapters.
        bindData(helper, item!!)
    }

    /**
     * Starts empty. Rows already on screen keep the old keyword until they are rebound.
     */
    fun setKeyWords(keyWords: String) {
        this.mKeyWords = keyWords
    }

    private fun bindData(holder: BaseViewHolder, data: VodEntity) {
        // Any type not matched below falls back to the TV binder.
        when (getItemViewType(holder.layoutPosition)) {
            ITEM_TYPE_NEWS -> {
                BindNewsData.bindNewsData(mContext = mContext, holder = holder, data = data, keyWords = mKeyWords)
            }
            ITEM_TYPE_VOD -> {
                BindVodData.bindVodData(mContext = mContext, holder = holder, data = data)
            }
            ITEM_TYPE_LIVE -> {
                BindLiveData.bindLiveData(mContext = mContext, holder = holder, data = data)
            }
            ITEM_TYPE_ACTIVITY -> {
                BindActivityData.bindActivityData(mContext = mContext, holder = holder, data = data)
            }
            ITEM_TYPE_TV -> {
                BindTvData.bindTvData(mContext = mContext, holder = holder, data = data)
            }
            else -> BindTvData.bindTvData(mContext = mContext, holder = holder, data = data)
        }
    }


}
