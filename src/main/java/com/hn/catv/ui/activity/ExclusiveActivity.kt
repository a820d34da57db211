/*
 * Builds a custom channel from program picks: start asks the presenter for the week, setWeek then
 * asks for channels, and setChannelList opens the first program fragment. Each day or channel tap
 * replaces that fragment, and every instance gets the same programList map. Picks arrive as
 * ExclusiveEvent through EventBus and update the map and the confirm count. Preview shows a
 * snapshot of the map in a bottom dialog. Confirm asks for a title and posts CreateTitleEvent,
 * which this activity turns into a JSON schedule for createExclusive; setResult posts
 * ExclusiveFragmentEvent and closes.
 */
package com.hn.catv.ui.activity

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hn.catv.GridDividerItemDecoration
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.dialog.CreateTitleDialog
import com.hn.catv.dialog.ExclusiveDialog
import com.hn.catv.event.CreateTitleEvent
import com.hn.catv.event.ExclusiveEvent
import com.hn.catv.event.ExclusiveFragmentEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.ExclusiveContract
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.model.bean.WeekEntity
import com.hn.catv.mvp.presenter.ExclusivePresenter
import com.hn.catv.net.conver.BaseList
import com.hn.catv.ui.adapter.ExclusiveAdapter
import com.hn.catv.ui.adapter.NavAdapter
import com.hn.catv.ui.adapter.WeekAdapter
import com.hn.catv.ui.fragment.tv.ExclusiveProgramFragment
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.DisplayManager
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *    desc   : 专属频道定制
 */
class ExclusiveActivity : BaseActivity(), ExclusiveContract.View {
    private val mPresenter: ExclusivePresenter by lazy { ExclusivePresenter() }
    /**
     * Position in mChannelList of the selected channel; it stays 0 until a channel row is tapped.
     */
    private var mChannelIndex = 0
    private var mExclusiveAdapter: ExclusiveAdapter? = null //弹窗
    /**
     * Position in weekList of the selected day; it stays 0 until a day is tapped.
     */
    private var mWeekIndex = 0
    private var itemList: List<VodEntity> = mutableListOf() // 渠道列表
    /**
     * The adapter is built over the initially empty itemList; setChannelList fills it through
     * replaceData.
     */
    private val mChannelAdapter: NavAdapter by lazy { NavAdapter(itemList) } // 渠道
    private var weekList: List<WeekEntity> = mutableListOf() //  星期列表
    private val mWeekAdapter: WeekAdapter by lazy { WeekAdapter(weekList) }
     /**
      * The list that setProgramFragment calls index with mChannelIndex; it is assigned only in
      * setChannelList.
      */
     private var mChannelList: List<VodEntity> = mutableListOf() // 渠道列表
    /**
     * Keyed by scheduleId, so picking the same schedule twice keeps one entry; mutableMapOf keeps
     * insertion order, so later lists follow the order of the picks.
     */
    private var programList: MutableMap<String, ProgramEntity> = mutableMapOf()    // 节目单列表


    override fun showLoading() {}
    override fun dismissLoading() {}
    override fun layoutId(): Int {
        return R.layout.activity_exclusive
    }

    override fun initData() {
        StatusBarUtil.darkText(this)
        findViewById<TextView>(R.id.tv_header_title).text = "专属频道定制"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }


    override fun initView() {
        mPresenter.attachView(this)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.navRecycleView).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.navRecycleView).adapter = mChannelAdapter
        // Tapping a channel moves the highlight, and it opens a fragment only once the week list
        // has arrived.
        mChannelAdapter?.setOnItemClickListener { adapter, view, position ->
            mChannelIndex = position
            mChannelAdapter.setSelect(position)
            mChannelAdapter.notifyDataSetChanged()
            if (weekList.isNotEmpty()) setProgramFragment(
                weekList[mWeekIndex].time,
                mChannelList[mChannelIndex].channelId,
                mChannelList[mChannelIndex].liveId.toString()
            )
        }

        // Seven columns, so a seven-day week fills a single row.
        val layoutManager = GridLayoutManager(this, 7)
        findViewById<RecyclerView>(R.id.weekRecycle).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.weekRecycle)?.addItemDecoration(GridDividerItemDecoration(10, true))
        findViewById<RecyclerView>(R.id.weekRecycle).adapter = mWeekAdapter
        mWeekAdapter?.setOnItemClickListener { adapter, view, position ->
            mWeekIndex = position
            mWeekAdapter.setSelect(position)
            mWeekAdapter.notifyDataSetChanged()
            // Until the channels arrive the day is only marked; setChannelList opens it.
            if (mChannelList.isNotEmpty()) setProgramFragment(
                weekList[mWeekIndex].time,
                mChannelList[mChannelIndex].channelId,
                mChannelList[mChannelIndex].liveId.toString()
            )
        }


        findViewById<TextView>(R.id.see_before).setOnClickListener { v ->

            val fm = supportFragmentManager
            val exclusiveDialog = ExclusiveDialog.newInstance()
            exclusiveDialog.tvName = "预览"
            // The map values are copied at tap time, so the preview shows the picks as they stand
            // when the button is pressed.
            val dataList: MutableList<ProgramEntity> = mutableListOf()
            for ((_, value) in programList) {
                dataList.add(value)
            }
            mExclusiveAdapter = ExclusiveAdapter(dataList)
            exclusiveDialog.exclusiveAdapter = mExclusiveAdapter
            exclusiveDialog.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
            // The fallback applies if dip2px yields null.
            exclusiveDialog.mHeight = DisplayManager.dip2px(648f) ?: ViewGroup.LayoutParams.WRAP_CONTENT
            exclusiveDialog.mGravity = Gravity.BOTTOM
            exclusiveDialog.show(fm, "exclusive")
        }
        findViewById<TextView>(R.id.submit_count).setOnClickListener { v ->

            val fm = supportFragmentManager
            val createTitleDialog = CreateTitleDialog.newInstance()
            createTitleDialog.tvName = "新建专属频道"
            createTitleDialog.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
            createTitleDialog.mHeight = DisplayManager.dip2px(416f) ?: ViewGroup.LayoutParams.WRAP_CONTENT
            createTitleDialog.mGravity = Gravity.BOTTOM
            // An empty or null title shows a toast and leaves the dialog open; otherwise the title
            // is posted and handled by getMessage(CreateTitleEvent) below.
            createTitleDialog.createClicks {
                if (createTitleDialog.enteredTitle.isNullOrEmpty()) {
                    MessageUtils.showToast("请先添加频道名称")
                } else {
                    EventBus.getDefault().post(CreateTitleEvent(createTitleDialog.enteredTitle))
                    createTitleDialog.dismissAllowingStateLoss()
                }
            }
            createTitleDialog.show(fm, "createTitleDialog")
        }

    }

    //初始化请求数据
    override fun start() {
        // First step of the load chain getWeek → setWeek → channelList → setChannelList.
        mPresenter?.getWeek()
    }

    override fun setWeek(list: List<WeekEntity>) {
        this.weekList = list
        mWeekAdapter?.replaceData(weekList)
        // Channels are requested only after the week list has arrived, because setChannelList
        // reads weekList[mWeekIndex] when it opens the first fragment.
        mPresenter?.channelList("api/live/list", "-1", 3, "1", "1", "100")
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
    }

    override fun error(code: Int) {
        super.error(code)
    }

    //获取电视频道列表数据
    override fun setChannelList(itemList: BaseList<VodEntity>, isMore: Boolean) {
        // Keeps the indexed list in step with what the channel adapter shows.
        mChannelList = itemList.list
        mChannelAdapter?.replaceData(itemList.list)
        // Opens the fragment for the current day and channel, which are the first entries unless
        // the user has already tapped a day.
        if (mChannelList.isNotEmpty() && weekList.isNotEmpty()) setProgramFragment(
            weekList[mWeekIndex].time,
            mChannelList[mChannelIndex].channelId,
            mChannelList[mChannelIndex].liveId.toString()
        )
    }

    /**
     * Replaces whatever program fragment is shown with one for the chosen day and channel, and
     * hands it the shared selection map so picks made there stay in programList. Callers check
     * that weekList and mChannelList are not empty before they index them.
     */
    private fun setProgramFragment(weekTime: String?, channelId: String, liveId: String?) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // replace drops the fragment shown before, but picks are kept because they live in
        // programList and not in the fragment.
        fragmentTransaction.replace(
            R.id.program_container,
            ExclusiveProgramFragment.getInstance(
                weekTime.toString(),
                channelId,
                liveId.toString(),
                programList
            )
        )
        // Lets the commit run even after the activity state has been saved.
        fragmentTransaction.commitAllowingStateLoss()

    }

    /**
     * Tells other EventBus subscribers that a channel was created before this screen closes.
     */
    override fun setResult() {
        EventBus.getDefault().post(ExclusiveFragmentEvent(true))
        finish()
    }

    /**
     * 获取事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(event: ExclusiveEvent) {
        // A positive count adds or overwrites the pick, and zero or less removes it. For example,
        // picking A and B and then unpicking A leaves one entry, and the button reads 确定(1).
        if (event.count > 0) {
            programList[event.program.scheduleId] = event.program
        } else {
            programList.remove(event.program.scheduleId)
        }
        // The confirm button's label always shows how many programs are picked.
        findViewById<TextView>(R.id.submit_count).text = "确定(${programList.size})"
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(event: CreateTitleEvent) {
        // Same snapshot of the picks as the preview uses, in the order they were picked.
        val dataList: MutableList<ProgramEntity> = mutableListOf()
        for ((_, value) in programList) {
            dataList.add(value)
        }
        // Gson turns the picks into a JSON array string, which is sent together with the entered
        // title.
        val mScheduleList = Gson().toJson(dataList)
        mPresenter?.createExclusive(
                    event.title,
                    mScheduleList
                )
        // Logs the JSON that was sent.
        LoggerUtils.e("==", mScheduleList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message: Token) {
        val fm = supportFragmentManager
        // A Token event opens the login dialog in this activity.
        DialogUtils.showLoginDialog(fm)
    }
}
