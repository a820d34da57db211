/*
 * Shows VodEntity items in the item_video_tv layout, passes most binding to BindTvData and sets
 * the title itself.
 */
package com.hn.catv.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.catv.mvp.model.bean.VodEntity

class XWAdapter(categoryList: List<VodEntity>) :
    BaseQuickAdapter<VodEntity, BaseViewHolder>(R.layout.item_video_tv, categoryList) {
    override fun convert(helper: BaseViewHolder, item: VodEntity?) {
        item?.apply {
            bindData(helper, this)
        }
    }

    private fun bindData(holder: BaseViewHolder, data: VodEntity) {
        BindTvData.bindTvData(mContext, holder, data)
        // This runs after the shared helper, so it is the last value written to tv_title in each
        // bind.
        holder.setText(R.id.tv_title, data.title)
    }
}
