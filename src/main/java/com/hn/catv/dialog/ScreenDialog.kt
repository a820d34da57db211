/*
 * Shows a dialog that lists devices found for screen casting and lets the user pick one. The
 * adapter reads the shared device list from DeviceManager, and the dialog starts the cling service
 * when its view is built. Each search shows a loading indicator, waits 3000 ms, then rebuilds the
 * list. A DeviceEvent received on the main thread also rebuilds it. Picking a row stores that
 * device as the current one, posts CastEvent(true) and closes the dialog.
 */
package com.hn.catv.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.classic.common.MultipleStatusView
import com.hn.catv.R
import com.hn.catv.ui.adapter.ScreenAdapter
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.screen.entity.DeviceInfo
import com.hn.screen.event.DeviceEvent
import com.hn.screen.manager.DLNAManager
import com.hn.screen.manager.DeviceManager
import com.qykj.videocontroller.event.CastEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScreenDialog : BaseFragmentDialog() {

    companion object {
        fun newInstance(): ScreenDialog {
            return ScreenDialog()
        }
    }

    var mLiveId: String? = null

    private var mRecyclerView: RecyclerView? = null

    private var refreshDevice: TextView? = null

    // 获取设备列表
    private val deviceList by lazy { DeviceManager.getInstance().clingDeviceList }

    /**
     * Backing list handed to the adapter; resetUi clears and refills it from DeviceManager on
     * every refresh.
     */
    private var list: MutableList<DeviceInfo> = ArrayList()

    /**
     * On first use, in setView, this copies the devices already known at that moment into list, so
     * the dialog opens with them before any search has finished.
     */
    private val deviceAdapter by lazy {
        deviceList.forEach {
            list.add(DeviceInfo(it))
        }
        ScreenAdapter(list)
    }

    private val deviceLayout by lazy { LinearLayoutManager(mContext) }




    /**
     * Registering here makes DeviceEvent refreshes start with the fragment, and onDestroyView
     * unregisters it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_screen, container, false)
        mRecyclerView = view.findViewById(R.id.rvConfigList)
        refreshDevice = view.findViewById(R.id.refreshDevice)

        mRecyclerView?.apply {
            adapter = deviceAdapter
            layoutManager = deviceLayout
        }
        deviceAdapter.setOnItemClickListener(onItemClick)


        // Starting discovery here lets devices be found during the delay that searchDevice applies
        // in onStart.
        DLNAManager.getInstance().startClingService()
        refreshDevice?.setOnClickListener {
            DLNAManager.getInstance().startClingService()
            searchDevice()
        }

        return view
    }


    /**
     * Marks the tapped device as current before posting CastEvent, so subscribers to that event
     * can read it. The dialog then closes without saving state.
     */
    private val onItemClick = BaseQuickAdapter.OnItemClickListener { adapter, _, pos ->
        val deviceInfo = adapter.getItem(pos) as DeviceInfo
        DeviceManager.getInstance().setCurrClingDevice(deviceInfo)
        EventBus.getDefault().post(CastEvent(true))

        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        DialogUtils.dismissLoading()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: DeviceEvent) {
        LoggerUtils.e("==>>", "设备刷新")
        resetUi()
    }


    override fun onStart() {
        super.onStart()
        searchDevice()
    }

    /**
     * Results show after a fixed wait, not when discovery finishes. The delayed step is posted on
     * the RecyclerView, so it runs only once that view exists.
     */
    private fun searchDevice() {
        DialogUtils.showLoading(mContext, "查找设备", false)
        // Give device discovery a few seconds before showing the results
        mRecyclerView?.postDelayed({
            DialogUtils.dismissLoading()
            resetUi()
        }, 3000L)

    }

    private fun resetUi() {
        list.clear()
        val deviceList = DeviceManager.getInstance().clingDeviceList
        deviceList.forEach {
            list.add(DeviceInfo(it))
        }
        // With no devices, only the status view switches to its empty state, and the adapter is
        // not given new data.
        if (list.isEmpty()) {
            val multipleStatusView =
                view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)
            multipleStatusView?.showEmpty()
        } else {
            deviceAdapter.replaceData(list)
            val multipleStatusView =
                view?.findViewById<MultipleStatusView>(R.id.multipleStatusView)
            multipleStatusView?.showContent()
        }
    }

}

/**
 * The dsl block runs on the new dialog before show, so fields such as mLiveId are set before it
 * appears under the tag "screenDialog".
 */
fun screenDialog(fragmentManager: FragmentManager, dsl: ScreenDialog.() -> Unit) {
    ScreenDialog.newInstance().apply {
        dsl()
        show(fragmentManager, "screenDialog")
    }
}
