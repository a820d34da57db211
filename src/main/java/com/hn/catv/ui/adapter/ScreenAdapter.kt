/*
 * Lists discovered DLNA devices, one row per DeviceInfo, each showing the friendly name from the
 * wrapped Cling device's details.
 */
package com.hn.catv.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.R
import com.hn.screen.entity.DeviceInfo
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.meta.DeviceDetails

class ScreenAdapter(data: List<DeviceInfo>) :
    BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.item_dlna_device, data) {
    override fun convert(helper: BaseViewHolder, item: DeviceInfo?) {
        item?.let { bindData(helper, it) }
    }

    private fun bindData(holder: BaseViewHolder, data: DeviceInfo) {
        val mDevice: Device<*, *, *> = data.device
        // The name comes from the device description, so each row shows whatever name the device
        // itself advertises.
        val mDetails: DeviceDetails = mDevice.getDetails()
        holder.setText(R.id.tv_name, mDetails.getFriendlyName())

    }
}
