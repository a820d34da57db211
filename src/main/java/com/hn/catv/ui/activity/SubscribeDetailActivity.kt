/*
 * Shows the reservation page for one live event. It fills the header, thumbnail, reservation count
 * and button state from the launching intent, then asks the presenter for the event's start time
 * and HTML description. The reserve button sends the current state to the presenter, and only the
 * success callback flips the button and moves the count by one. The presenter is attached in
 * initData and detached in onDestroy, and a Token event opens the login dialog.
 */
package com.hn.catv.ui.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.dialog.ShareDialog
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.LiveContract
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.LivePresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.DisplayManager
import com.hn.catv.utils.ILoadUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.StatusBarUtil
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_subscribe_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date

class SubscribeDetailActivity : BaseActivity(), LiveContract.View {

    private val mPresenter by lazy { LivePresenter() }

    private val simpleDateFormat by lazy {
        // The Chinese prefix and the 月 and 日 characters are not pattern letters, so
        // SimpleDateFormat copies them as they are; months and days are zero-padded and HH gives a
        // 24-hour clock.
        SimpleDateFormat("直播开始时间: MM月dd日 HH:mm")
    }

    /**
     * -1 means the intent carried no id, and start() then skips the detail request.
     */
    private var liveId = -1

    /**
     * Set from the intent and then changed locally by one after each successful toggle, with no
     * fresh count from the server.
     */
    private var mCount = -1

    /**
     * True when already reserved; it is sent to the presenter as the current state and flipped
     * only in subscribeSuccess.
     */
    private var btnStatus: Boolean = false

    override fun layoutId(): Int {
        return R.layout.activity_subscribe_detail
    }

    override fun initData() {
        mPresenter.attachView(this)
        StatusBarUtil.darkText(this)
        val title = intent.getStringExtra("title")
        tv_header_title.text = title.toString()
        val url = intent.getStringExtra("url")
        // A missing "count" extra shows as 0.
        mCount = intent.getIntExtra("count",0)
        liveId = intent.getIntExtra("live_id", -1)
        btnStatus = intent.getBooleanExtra("follow", false)
        // The label and background both follow btnStatus; subscribeSuccess repeats the same
        // mapping.
        btn_submit.text = if (btnStatus) "已预约" else "预约"
        if (btnStatus) {
            btn_submit.setBackgroundResource(R.drawable.gradient_act_false)
        }else{
            btn_submit.setBackgroundResource(R.drawable.gradient_act_true)
        }
        // Only the thumbnail of the focus view is used, so its play icon is hidden.
        val play = iv_activity_focus.findViewById<ImageView>(R.id.start_play)
        play.visibility = View.GONE
        val thumb = iv_activity_focus.findViewById<ImageView>(R.id.thumb)

        ILoadUtils.load(this,url,thumb)

        number.text = mCount.toString()+" 人已预约"

        // INVISIBLE hides the share icon but keeps its space in the layout.
        isProgram = intent.getBooleanExtra("isProgram",false)
        iv_activity_share.visibility = if(isProgram) View.INVISIBLE else View.VISIBLE
    }

    override fun initView() {
        toolbar.setNavigationOnClickListener {
            finish()
        }

        iv_activity_share.setOnClickListener {
            val dialog = ShareDialog.newInstance()
            dialog.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
            // If dip2px yields null, the dialog falls back to WRAP_CONTENT height.
            dialog.mHeight = DisplayManager.dip2px(210f) ?: ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.mGravity = Gravity.BOTTOM
            dialog.show(supportFragmentManager,"shareDialog")
        }

        btn_submit.setOnClickListener {
            // The UI does not change here, so a failed request leaves the button and count as they
            // were.
            mPresenter.sub(btnStatus,"4",liveId,null)
        }

    }

    override fun start() {
        if (liveId != -1) {
            mPresenter.getLiveDetail(liveId)
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
    }

    override fun setVodEntity(info: VodEntity) {
        // startTime is read as epoch milliseconds.
        activity_title.text = simpleDateFormat.format(Date(info.startTime.toLong()))
        RichText.fromHtml(info.description).into(tv_content)
    }

    override fun setRankList(itemList: BaseList<VodEntity>, isMore: Boolean) {
        //未使用
    }

    override fun setSub(index: Int, vod: VodEntity) {
        //未使用
    }

    /**
     * For example, with 12 reservations and not yet reserved, a success shows 13 and switches the
     * button to reserved; a second success shows 12 again.
     */
    override fun subscribeSuccess(index: Int?) {
        if (btnStatus) {
            number.text = (--mCount).toString()+"人已预约"
        }else{
            number.text = (++mCount).toString()+" 人已预约"
        }
        btnStatus = !btnStatus
        btn_submit.text = if (btnStatus) "已预约" else "预约"
        if (btnStatus) {
            btn_submit.setBackgroundResource(R.drawable.gradient_act_false)
        }else{
            btn_submit.setBackgroundResource(R.drawable.gradient_act_true)
        }
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {
    }

    override fun error(code: Int) {
        super.error(code)
    }

    private var isProgram = false

    /**
     * EventBus delivers Token on the main thread, so the dialog can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message: Token) {
        DialogUtils.showLoginDialog(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
