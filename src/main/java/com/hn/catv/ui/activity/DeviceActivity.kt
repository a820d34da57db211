/*
 * Shows the DLNA devices known to DeviceManager and lets the user pick one. The adapter is built
 * lazily from the manager's current device list, wrapping each device in a DeviceInfo. start()
 * begins a device search and, three seconds later, rebuilds the shared list and switches the
 * status view to either empty or content. Tapping a row records that device as DeviceManager's
 * current device.
 */
package com.hn.catv.ui.activity

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.ui.adapter.ScreenAdapter
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.StatusBarUtil
import com.hn.screen.entity.DeviceInfo
import com.hn.screen.manager.DLNAManager
import com.hn.screen.manager.DeviceManager

import kotlinx.android.synthetic.main.activity_device.*

import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.meta.DeviceIdentity
import org.fourthline.cling.model.meta.Service

/**
 * 我的机顶盒
 */
class DeviceActivity : BaseActivity() {

    companion object {
        fun runActivity(context: Context) {
            val intent = Intent(context, DeviceActivity::class.java)
            context.startActivity(intent)
        }
    }
    /**
     * Read once, on first access, which happens when shareAdapter is first built; later searches
     * read the manager again in resetUi instead.
     */
    private val shareList: List<Device<DeviceIdentity, Device<*, *, *>, Service<*, *>>>  by lazy {
        (DeviceManager.getInstance().clingDeviceList)
    }

    /**
     * The same list instance backs the adapter and is cleared and refilled in place by resetUi.
     */
    private var list: MutableList<DeviceInfo> = mutableListOf()

    /**
     * Building the adapter fills list from shareList, so binding it in initView is what first
     * fills the rows.
     */
    private val shareAdapter: ScreenAdapter by lazy {
        shareList.forEach {
            list.add(DeviceInfo(it))
        }
        ScreenAdapter(list)
    }

    private val shareLayout: LinearLayoutManager by lazy { LinearLayoutManager(this) }

    override fun layoutId(): Int {
        return R.layout.activity_device
    }

    override fun initData() {
        StatusBarUtil.darkText(this)
        mLayoutStatusView = multipleStatusView
        toolbar.setNavigationOnClickListener { finish() }
        tv_header_title.text = "我的机顶盒"
    }

    override fun initView() {
        mRecyclerView?.adapter = shareAdapter
        mRecyclerView?.layoutManager = shareLayout
        shareAdapter.setOnItemClickListener(onItemClick)

        refresh_device?.setOnClickListener { start() }
    }

    override fun start() {
        DialogUtils.showLoading(this, "查找设备", false)
        DLNAManager.getInstance().startClingService();
        // Waits 3000 ms so the search can find devices before the list is read; the delay runs on
        // the RecyclerView's handler.
        mRecyclerView?.postDelayed({
            DialogUtils.dismissLoading()
            resetUi()
        } , 3000L);
    }

    private fun resetUi() {
        list.clear()
        val manager = DeviceManager.getInstance()
        val clingDeviceList = manager.clingDeviceList
        clingDeviceList.forEach {
            list.add(DeviceInfo(it))
        }

        // On an empty result the adapter is not refreshed; only the empty view is shown.
        if (list.isEmpty()) {
            multipleStatusView?.showEmpty()
        } else {
            shareAdapter.replaceData(list)
            multipleStatusView?.showContent()
        }
    }

    private val onItemClick =
        BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val deviceInfo = adapter.getItem(position) as DeviceInfo

            // Only records the selection; nothing else happens on click.
            DeviceManager.getInstance().currClingDevice = deviceInfo

        }
}
