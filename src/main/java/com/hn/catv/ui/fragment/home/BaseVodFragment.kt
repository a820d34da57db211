/*
 * Adds casting to a DLNA device, sharing and scroll-to-top to a recycler list of on-demand videos.
 * EventBus handlers run on the main thread. A cast event either opens the device picker when no
 * device is selected, or puts the player in screen mode and sends mPlayerUrl to the device. A stop
 * event ends casting. Subclasses must set mPlayerUrl before a cast event, since both the picker
 * and the cast read it.
 */
package com.hn.catv.ui.fragment.home

import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.hn.catv.MyApplication
import com.hn.catv.dialog.ScreenDialog
import com.hn.catv.event.ScrollTopEvent
import com.hn.catv.mvp.model.bean.VideoUrl
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.ui.fragment.RecyclerViewFragment
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.DisplayManager
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.screen.callback.ControlCallback
import com.hn.screen.entity.RemoteItem
import com.hn.screen.manager.ControlManager
import com.hn.screen.manager.DLNAManager
import com.hn.screen.manager.DeviceManager
import com.qykj.videocontroller.component.ContractEvent
import com.qykj.videocontroller.component.ScreenEnum
import com.qykj.videocontroller.event.CastEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseVodFragment : RecyclerViewFragment() {

    protected var mUrls: VideoUrl? = null

    /**
     * Starts empty and is passed to the picker as mLiveId and to the device as the play URL, so a
     * cast before it is set sends an empty address.
     */
    protected var mPlayerUrl: String = ""

    /**
     * The retry button on the empty or error view shows the content again and calls autoRefresh
     * with 200 to reload the list.
     */
    override val mRetryClickListener: View.OnClickListener =
        View.OnClickListener {
            LoggerUtils.e("==>>", "空界面刷新")
            mLayoutStatusView?.showContent()
            mRefreshView?.autoRefresh(200)
        }

    /**
     * The picker opens from the child fragment manager, pinned to the bottom. Its height is 458 dp
     * converted to pixels, falling back to WRAP_CONTENT if the conversion returns null.
     */
    private fun showScreenDialog() {
        val fm: FragmentManager = childFragmentManager
        val fragment = ScreenDialog.newInstance()
        fragment?.apply {
            mLiveId = mPlayerUrl
            // In full screen the dialog gets a fixed width instead of spanning the screen
            mWidth = if (mVideoView?.isFullScreen == true) {
                DisplayManager.dip2px(458f) ?: WindowManager.LayoutParams.WRAP_CONTENT
            } else {
                WindowManager.LayoutParams.MATCH_PARENT
            }
            mHeight =
                DisplayManager.dip2px(458f) ?: WindowManager.LayoutParams.WRAP_CONTENT
            mGravity = Gravity.BOTTOM
            show(fm, "screenDialog")
        }
    }

    /**
     * With a device selected, the URL is wrapped in a RemoteItem with a fixed 1000 duration and
     * 1280x720 resolution. It is stored on DLNAManager before playCast, and any error text is
     * shown as a toast. Without a device, a non-cancelable "finding device" loading dialog appears
     * and the picker opens.
     */
    private fun progressCastItem(url: String) {
        if (DeviceManager.getInstance().currClingDevice != null) {
            val remoteItem = RemoteItem(
                "",
                "",
                "",
                1000L,
                "",
                "1280x720",
                url,
                true
            )
            DLNAManager.getInstance().remoteItem = remoteItem
            ControlManager.getInstance()
                .playCast(remoteItem, object : ControlCallback {
                    override fun onSuccess() {}
                    override fun onError(code: Int, msg: String?) {
                        MessageUtils.showToast("" + msg)
                    }
                })
        } else {
            DialogUtils.showLoading(
                MyApplication.getContext(),
                "查找设备",
                false
            )
            showScreenDialog()
        }
    }

    /**
     * Only the visible page opens the picker, so hidden pages ignore a SCREEN event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenMessage(screen: ContractEvent) {
        if (screen.eventStatus == ScreenEnum.SCREEN && isShownToUser) {
            showScreenDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(castEvent: CastEvent) {
        LoggerUtils.e("==>>", "vod 投屏")
        // Every feed page hears the event; only the one shown casts its row.
        if (!isShownToUser) return
        // True asks to start casting. False stops any current cast and ignores the result.
        if (castEvent.getmCast()) {
            if (DeviceManager.getInstance().currClingDevice == null) {
                showScreenDialog()
            } else {
                // Appending an empty string turns a missing friendly name into the text "null"
                // instead of a null value.
                val deviceName = DeviceManager.getInstance().currClingDevice?.device
                    ?.details?.friendlyName + ""
                mScreenView?.deviceName = deviceName
                mVideoView?.screen()
                progressCastItem(mPlayerUrl)
            }
        } else {
            ControlManager.getInstance()
                .stopCast(object : ControlCallback {
                    override fun onSuccess() {}
                    override fun onError(code: Int, msg: String?) {}
                })
        }
    }

    fun shareAction(data: VodEntity) {
        DialogUtils.showShareDialog(
            childFragmentManager,
            data.newsId.toString(),
            data.contentType.toString(),
            data.shareLink.toString()
        )
    }

    /**
     * Only index 0 is handled. The list jumps to the top and reloads, and unlike casting this is
     * not limited to the visible page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollTop(scrollTopEvent: ScrollTopEvent) {
        if (scrollTopEvent.index == 0) {
            mRecyclerView?.scrollToPosition(0)
            mRefreshView?.autoRefresh(200)
        }
    }

}
