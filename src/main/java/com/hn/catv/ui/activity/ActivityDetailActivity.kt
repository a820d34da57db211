/*
 * Shows the detail page of one activity: it reads the title, cover and id from the launching
 * Intent or from a deep-link URI, asks ActivityPresenter for the detail and for the user's join or
 * reservation state, and renders what comes back. The text on btn_submit serves as the screen's
 * state. initData sets it, start() uses it to choose which state query to send, progressBtn
 * changes it once a positive status arrives, and the click handler branches on it. Login is read
 * from the KEY_LOGIN preference, which onGetLogin keeps updated from EventBus events, and a
 * JoinEvent re-runs the button update.
 */
package com.hn.catv.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.event.JoinEvent
import com.hn.catv.event.LoginEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.ActivityContract
import com.hn.catv.mvp.model.bean.ActivityBean
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.mvp.presenter.ActivityPresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.StatusBarUtil
import com.hn.screen.utils.LogUtils
import com.zzhoujay.richtext.RichText

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 活动详情
 */
class ActivityDetailActivity : BaseActivity(), ActivityContract.View {

    /**
     * Set in initData. start() sends requests only when it is non-empty, and the click handler and
     * share dialog pass it on.
     */
    private var activityId: String?=null
    /**
     * Attached to this view in initData so its results reach setActivityInfo and setIsFollow.
     */
    private val mPresenter: ActivityPresenter by lazy {
        ActivityPresenter()
    }

    /**
     * Shown at once and forwarded to JoinActivity. setActivityInfo later loads act.cover into the
     * same ImageView but leaves this field as it was.
     */
    private var cover:String?=null

    override fun initData() {
        mPresenter?.attachView(this)
        StatusBarUtil.darkText(this)
        val title: String? = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_header_title).text = title.toString()
        cover = intent.getStringExtra("url")
        val data = intent.data
        // A deep link carries the id as a query parameter
        activityId = if (data!= null) {
            data.getQueryParameter("activity_id").toString()
        } else{
            intent.getStringExtra("activity_id")
        }
        // The label passed by runActivity, which should be one of the texts that start() and the
        // click handler test for.
        var status = intent.getStringExtra("status")
        // Deep links start with the "预约活动" label, so start() takes the subscribe query branch
        // for them, which turns it into "已预约" when reserved.
        findViewById<TextView>(R.id.btn_submit).text = if (data!= null) "预约活动" else status
        // Logged-out users get the same gradient_act_true background that progressBtn(false) sets.
        if (!getPreference()!!.getBoolean(Constants.KEY_LOGIN, false)) {
            findViewById<TextView>(R.id.btn_submit).setBackgroundResource(R.drawable.gradient_act_true)
        }
        // Loads the cover from the Intent so the header shows an image before the detail response
        // arrives.
        Glide.with(this)
                .load(cover)
                .transition(DrawableTransitionOptions().crossFade())
                .into(findViewById<ImageView>(R.id.iv_activity_focus))
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_activity_share).setOnClickListener {
            // Passes type "5", the same value the follow and subscribe queries use, and an empty
            // link when share_link is absent.
            DialogUtils.showShareDialog(supportFragmentManager, activityId.toString(), "5", intent.getStringExtra("share_link") ?: "")
        }
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            // The text is matched exactly, so a logged-in tap on "已预约" or any other label does
            // nothing.
            if (getPreference()?.getBoolean(Constants.KEY_LOGIN, false)!!) {
                if (findViewById<TextView>(R.id.btn_submit).text.toString() == "参加活动") {
                    // Both join branches build the same extras except the Boolean status: false
                    // for "参加活动" and true for "已参加". activity_time is the date-range text that
                    // setActivityInfo wrote.
                    var intent = Intent(this, JoinActivity::class.java)
                    intent.putExtra("title", findViewById<TextView>(R.id.tv_header_title).text)
                    intent.putExtra("url", cover)
                    intent.putExtra("status", false)
                    intent.putExtra("activity_id",activityId.toString())
                    intent.putExtra("activity_time", findViewById<TextView>(R.id.activity_title).text.toString())
                    startActivity(intent)
                } else if (findViewById<TextView>(R.id.btn_submit).text.toString() == "已参加") {
                    var intent = Intent(this, JoinActivity::class.java)
                    intent.putExtra("title", findViewById<TextView>(R.id.tv_header_title).text)
                    intent.putExtra("url", cover)
                    intent.putExtra("status", true)
                    intent.putExtra("activity_id",activityId.toString())
                    intent.putExtra("activity_time", findViewById<TextView>(R.id.activity_title).text.toString())
                    startActivity(intent)
                } else if (findViewById<TextView>(R.id.btn_submit).text.toString() == "预约活动") {
                    // The button text is not changed here. It becomes "已预约" only when a later
                    // positive status reaches progressBtn.
                    mPresenter?.subscribe("1", "5",activityId!!)


                }
            } else {
                DialogUtils.showLoginDialog(supportFragmentManager)
            }
        }
    }

    /**
     * 获取参加按钮状态
     */
    override fun start() {
        // The detail is fetched for any non-empty id, but the state query is sent only when the
        // user is logged in. Matching with contains means "参加活动" and "已参加" both send the follow
        // query, and "预约活动" and "已预约" both send the subscribe query.
        if(!activityId.isNullOrEmpty()) {
            mPresenter?.getActivityDetail(activityId!!)
            if(getPreference()!!.getBoolean(Constants.KEY_LOGIN,false)) {
                if (findViewById<TextView>(R.id.btn_submit).text.contains("参加")) {
                    mPresenter?.getActivityFollow("5", activityId!!)
                } else if (findViewById<TextView>(R.id.btn_submit).text.contains("预约")) {
                    mPresenter?.getActivitySubscribe(null,"5",activityId!!)
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_activity_detail
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
    }

    override fun setActivityList(
        activityList: BaseList<ActivityBean>,
        isMoreData: Boolean
    ) {

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * position is ignored; only subInfo.status drives the button.
     */
    override fun setIsFollow(subInfo: SubAndCount, position: Int?) {
            progressBtn(subInfo.status)
    }

    /**
     *按钮状态
     * @param isFollow Boolean
     */
    private fun progressBtn(isFollow: Boolean){
        // The background is set for both outcomes, but the text is only moved forward from the two
        // starting labels and never back. For example, "参加活动" with isFollow true becomes "已参加" on
        // gradient_act_false, while "已参加" with false keeps its text and gets gradient_act_true.
        if (isFollow) {
            findViewById<TextView>(R.id.btn_submit).setBackgroundResource(R.drawable.gradient_act_false)
        } else {
            findViewById<TextView>(R.id.btn_submit).setBackgroundResource(R.drawable.gradient_act_true)
        }
        LogUtils.e("===>>","isFollow:$isFollow")
        if (findViewById<TextView>(R.id.btn_submit).text.toString() == "参加活动"&&isFollow){
            findViewById<TextView>(R.id.btn_submit).text = "已参加"
        }else if(isFollow&&findViewById<TextView>(R.id.btn_submit).text.toString() == "预约活动")
        {
            findViewById<TextView>(R.id.btn_submit).text = "已预约"
        }
    }

    /**
    * 赋值
    * @param act ActivityBean
    */
    override fun setActivityInfo(act: ActivityBean) {
        Glide.with(this)
            .load(act.cover)
            .transition(DrawableTransitionOptions().crossFade())
            .into(findViewById<ImageView>(R.id.iv_activity_focus))
        // startTime and endTime are multiplied by 1000 because format expects milliseconds. The
        // "MM月dd日" pattern shows only month and day, and JoinActivity later receives this text as
        // activity_time.
        findViewById<TextView>(R.id.activity_title).text = "活动时间:" + simpleDateFormat.format(act.startTime * 1000)+ " - " + simpleDateFormat.format(act.endTime * 1000)
        // describe is HTML, which RichText renders into tv_content.
        RichText.fromHtml(act.describe).into(findViewById<TextView>(R.id.tv_content))
        findViewById<TextView>(R.id.tv_header_title).text = act.title.toString()
    }


    /**
     * 活动详情跳转
     */
    companion object {
        /**
         * Every extra is a String, and this class never reads joinNum.
         */
        fun runActivity(context: Context, title: String, url: String,activity_id: String,status:String,share_link:String,joinNum:String) {
            val intent = Intent(context, ActivityDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("activity_id", activity_id)
            intent.putExtra("status", status)
            intent.putExtra("share_link", share_link)
            intent.putExtra("joinNum", joinNum)
            context.startActivity(intent)
        }
    }
    /**
     * Not subscribed: onGetToken alone answers a Token event, so a logged-out user gets one login
     * dialog and a logged-in one none.
     */
    fun onLoginFail(message: Token) {
        DialogUtils.showLoginDialog(supportFragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message:Token){
        // Only a logged-out Token opens the login dialog.
        if(!message.isLogin) {
            DialogUtils.showLoginDialog(supportFragmentManager)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onGetLogin(message: LoginEvent) {
        // Stores the flag so later taps and start() see the new state. The button state is not
        // queried again here.
        getPreference()?.put(Constants.KEY_LOGIN, message.isLogin)
        if (message.isLogin) {
            DialogUtils.hideLoginDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetJoinAct(message: JoinEvent){
        // Updates the button after a join made on another screen, following the same rules as a
        // presenter result.
        progressBtn(message.isJoin)
    }

    /**
     * Created on first use and formatted in the device's default time zone.
     */
    private val simpleDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("MM月dd日")
    }


}
