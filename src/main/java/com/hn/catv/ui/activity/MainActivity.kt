/*
 * Hosts the main screen: a bottom bar of five tabs (home, TV, activity, live, mine) that swaps
 * fragments in one container, a side drawer with account and shortcut entries, and a toolbar whose
 * buttons change per tab. Intents carrying action_type and action_link go through handleIntent
 * both on creation and in onNewIntent, and only onNewIntent also asks again for the navigation
 * config. Tab labels and icon URLs arrive as Nav items, first from a cached JSON preference in
 * initData and then from MainPresenter through setInit. They are kept in three parallel lists
 * indexed by tab position. mIndex holds the current tab and is read by switchFragment, release,
 * doNavIcon and doNavDoubleClick; login state arrives through EventBus events and the preference
 * store.
 */
package com.hn.catv.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.dialog.TeaserDialog
import com.hn.catv.event.LoginEvent
import com.hn.catv.event.ScrollTopEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.HtmlContract
import com.hn.catv.mvp.contract.MainContract
import com.hn.catv.mvp.model.bean.ActionLink
import com.hn.catv.mvp.model.bean.Nav
import com.hn.catv.mvp.model.bean.TAB
import com.hn.catv.mvp.presenter.HtmlPresenter
import com.hn.catv.mvp.presenter.MainPresenter
import com.hn.catv.remote.RemoteControlActivity
import com.hn.catv.service.MGradeService
import com.hn.catv.ui.fragment.ActivityFragment
import com.hn.catv.ui.fragment.HomeFragment
import com.hn.catv.ui.fragment.MineFragment
import com.hn.catv.ui.fragment.live.LiveFragment
import com.hn.catv.ui.fragment.tv.TabIndexFragment
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.DisplayManager
import com.hn.catv.utils.ILoadUtils
import com.hn.catv.utils.IntentUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.ScreenManager
import com.hn.catv.utils.StatusBarUtil
import com.hn.catv.utils.isDoubleClick
import com.hn.screen.manager.DLNAManager
import com.qykj.videoplayer.player.VideoView
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *　功能：主界面
 */
class MainActivity : VodBaseActivity<VideoView<*>>(), MainContract.View,HtmlContract.View {

    companion object {
        /**
         * Starts this screen with the two extras that onCreate or onNewIntent read back and pass
         * to handleIntent; actionType is compared with ActionLink.WEB and ActionLink.APP to choose
         * what is opened.
         */
        fun runActivity(context: Context,actionType:Int,actionLink: String) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("action_type",actionType)
            intent.putExtra("action_link",actionLink)
            context.startActivity(intent)
        }
    }

    /**
     * Both implemented contracts declare error, so Kotlin needs this explicit override; it
     * forwards to the MainContract.View version.
     */
    override fun error(code: Int) {
        super<MainContract.View>.error(code)
    }

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Created on first use; initView attaches this activity to both presenters before any of their
     * requests are made.
     */
    private val mPresenter: MainPresenter by lazy { MainPresenter() }
    private val mHtmlPresenter: HtmlPresenter by lazy { HtmlPresenter() }

    /**
     * Refreshed from the preference store in onResume and from LoginEvent; the drawer's name and
     * avatar click handlers read it to choose between asking for login and opening
     * UserInfoActivity.
     */
    private var isLogin: Boolean = false

    /**
     * Time of the last back press that did not exit; starting at 0 makes the first press fall
     * outside the exit window.
     */
    private var mExitTime: Long = 0

    //当前Fragment
    private var mActivityFragment: ActivityFragment? = null
    /**
     * Tabs 0 to 3 get a fresh instance each time switchFragment selects them, so these hold only
     * the instance currently in the container.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mMineFragment: MineFragment? = null
    private var mLiveFragment: LiveFragment? = null
    private var mTvFragment: TabIndexFragment? = null
    /**
     * Current tab position, 0 to 4; -1 means no tab has been shown yet, so the first
     * switchFragment call never returns early. onCreate may restore it from the saved state before
     * the screen is set up.
     */
    private var mIndex=-1

    //用户昵称
    private var navUsername: TextView? = null
    //设置
    private var navSetting: TextView? = null
    //遥控器
    private var navControl: TextView? = null
    //营业厅
    private var navBusinessHall: TextView? = null
    //帮助
    private var navHelp: TextView? = null
    //我的盒子
    private var navBox: TextView? = null
    //头像
    private var navUserAvatar: ImageView? = null




    //底部导航
    private val tvTextView: MutableList<String> = ArrayList<String>()
    /**
     * Index i of these two lists and of tvTextView belongs to the same Nav item, which is also tab
     * position i.
     */
    private val ivSelectImage: MutableList<String> = ArrayList<String>()
    private val ivUnSelectImage: MutableList<String> = ArrayList<String>()

     private val mInitInfo: MutableList<Nav> = ArrayList<Nav>()

    /**
     * Toggled only by the menu_drawer button to decide whether its next tap opens or closes the
     * drawer.
     */
    private var closeDrawer=true


    /**
     * MainContract.View callback and the end of initData: clears and refills the three parallel
     * lists in the order given, then updates labels, resets every icon to its normal state, and
     * marks the current tab. The text and icon steps read positions 0 to 4 directly, so the list
     * is expected to hold at least five entries.
     */
    override fun setInit(initInfo: List<Nav>) {

        tvTextView.clear()
        ivSelectImage.clear()
        ivUnSelectImage.clear()
        initInfo.forEach {
            tvTextView.add(it.title)
            ivSelectImage.add(it.select_icon)
            ivUnSelectImage.add(it.default_icon)
        }
        doNavText()
        doNavNormal()
        doNavIcon()
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing intent or extra falls back to action type 0 and a null link. The true flag
        // makes handleIntent also fetch the navigation again.
        handleIntent(intent?.getIntExtra("action_type", 0) ?: 0,intent?.getStringExtra("action_link"),true)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Restored before super.onCreate so the tab index is already in place for anything the
            // base class runs during creation.
            mIndex = savedInstanceState.getInt("currTabIndex")
        }
        super.onCreate(savedInstanceState)
        val actionType = intent?.getIntExtra("action_type", 0) ?: 0
        handleIntent(actionType,intent?.getStringExtra("action_link"),false)

    }

    /**
     * Opens the linked target first, then fetches the navigation only for a new intent. The DLNA
     * service and MGradeService are started on every call.
     */
    private fun handleIntent(actionType:Int,actionLink: String?,isNewIntent: Boolean){
        doGuideClick(actionType,actionLink)
        if (isNewIntent)
            start()
        DLNAManager.getInstance().startClingService()
        startService(Intent(this,MGradeService::class.java))
    }
    /**
     * WEB opens the in-app web page with the link. APP opens the link as an ACTION_VIEW URI, but
     * only when queryIntentActivities finds a handler, so startActivity is never called with
     * nothing to receive it. Any other action type does nothing.
     */
    private fun doGuideClick(actionType:Int,actionLink: String?){
        if (actionType==ActionLink.WEB.actionType){
            IntentUtils.goWebActivity(this, actionLink.toString(), "", "")
        }else if (actionType == ActionLink.APP.actionType){
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(actionLink))
            val activities = packageManager.queryIntentActivities(intent, 0)
            if (activities.isNotEmpty())
            startActivity(intent)
        }
    }
    /**
     * Shows the selected look for the tab in mIndex only. With a selected-icon URL it loads that
     * image over ic_navN with a bundled placeholder; without one it sets isSelected so the view's
     * own state drawable shows. With mIndex at -1 no branch runs.
     */
    private fun doNavIcon() {
        when (mIndex) {
            0 -> {
                if (!ivSelectImage[0].isNullOrEmpty()){
                    ILoadUtils.loadWithPlace(this, ivSelectImage[0], ic_nav1, R.mipmap.ic_home_selected)
                }else{
                    ic_nav1.isSelected = true
                }
            }
            1 -> {
                if (!ivSelectImage[1].isNullOrEmpty()){
                    ILoadUtils.loadWithPlace(this, ivSelectImage[1], ic_nav2, R.mipmap.ic_tv_selected)
                }else{
                    ic_nav2.isSelected = true
                }
            }
            2 -> {
                if (!ivSelectImage[2].isNullOrEmpty()){
                    ILoadUtils.loadWithPlace(this, ivSelectImage[2], ic_nav3, R.mipmap.ic_activity)
                }else{
                    ic_nav3.isSelected = true
                }
            }
            3 -> {
                // For tabs 3 and 4 the check is whether any icons exist at all, not whether this
                // tab's URL is empty.
                if (ivSelectImage.isNotEmpty()){
                    ILoadUtils.loadWithPlace(this, ivSelectImage[3], ic_nav4, R.mipmap.ic_live_selected)
                }else{
                    ic_nav4.isSelected = true
                }
            }
            4 -> {
                if (ivSelectImage.isNotEmpty()){
                    ILoadUtils.loadWithPlace(this, ivSelectImage[4], ic_nav5, R.mipmap.ic_mine_selected)
                }else{
                    ic_nav5.isSelected = true
                }

            }
        }

    }

    /**
     * Copies labels for positions 0, 1, 3 and 4 into the bottom bar; the label at position 2 is
     * not written here.
     */
    private fun doNavText() {
        tv_nav1.text = tvTextView?.get(0)
        tv_nav2.text = tvTextView?.get(1)
        tv_nav4.text = tvTextView?.get(3)
        tv_nav5.text = tvTextView?.get(4)

    }

    /**
     *　功能：侧边栏设置
     */
    private val onDrawerNavigationItemSelectedListener = NavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {

        }
        // Every drawer item closes the drawer; returning true lets NavigationView show the item as
        // selected.
        drawer_layout.closeDrawer(GravityCompat.START)
        true
    }

    /**
     *　功能：初始化侧边栏
     */
    private fun initNavView() {
        // All drawer shortcuts sit in header view 0, so every lookup goes through it; each click
        // handler also closes the drawer.
        val nav = findViewById<NavigationView>(R.id.nav_view)
        nav.setNavigationItemSelectedListener(onDrawerNavigationItemSelectedListener)
        navUsername = nav.getHeaderView(0).findViewById(R.id.username)
        navSetting = nav.getHeaderView(0).findViewById(R.id.setting)
        navControl = nav.getHeaderView(0).findViewById(R.id.tv_nav_control)
        navHelp = nav.getHeaderView(0).findViewById(R.id.nav_help)
        navBusinessHall = nav.getHeaderView(0).findViewById(R.id.nav_business_hall)
        navBox = nav.getHeaderView(0).findViewById(R.id.nav_my_box)
        navUserAvatar = nav.getHeaderView(0).findViewById(R.id.userAvatar)

        //遥控器
        navControl?.setOnClickListener {
            RemoteControlActivity.runActivity(this)
            drawer_layout?.closeDrawer(GravityCompat.START)
        }
        //营业厅
        navBusinessHall?.setOnClickListener {
            // Asks for the page stored under this key; the result comes back through setHtmlLink,
            // which opens it in the web activity.
            mHtmlPresenter?.getHtmlWithKey("app_init_serviceHall")
            drawer_layout?.closeDrawer(GravityCompat.START)
         }
        //帮助
        navHelp?.setOnClickListener {
            mHtmlPresenter?.getHtmlWithKey("app_tv_assistant")
            drawer_layout?.closeDrawer(GravityCompat.START)
        }

        // 我的机顶盒
        navBox?.setOnClickListener {
            DeviceActivity.runActivity(this)
            drawer_layout?.closeDrawer(GravityCompat.START)
        }
        navSetting?.setOnClickListener {
            SettingActivity.runActivity(this)
                   drawer_layout?.closeDrawer(GravityCompat.START)
        }
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume so that a login or logout made in another screen shows in the
        // drawer on return.
        isLogin = preference.getBoolean(Constants.KEY_LOGIN, false)
        if (isLogin) {
            navUsername?.text = preference.getString("nickName", "未登录")
        } else {
            navUsername?.text = "未登录"
        }

        //侧边栏用户名和头像
        //设置用户名
        navUsername?.setOnClickListener {
                if (!isLogin) {
                    EventBus.getDefault().post(Token(false))
                } else {

                    startActivity(Intent(this, UserInfoActivity::class.java)) }

            drawer_layout?.closeDrawer(GravityCompat.START)

        }
        //设置头像
        navUserAvatar?.setOnClickListener {
                if (!isLogin) {
                    EventBus.getDefault().post(Token(false))
                } else {
                   startActivity(Intent(this, UserInfoActivity::class.java))
                }

            drawer_layout?.closeDrawer(GravityCompat.START)

        }

        // Loaded only when an avatar URL is stored; navUserAvatar is expected to be set by
        // initNavView before this runs.
        preference.getString("avatarUrl")?.let {
                ILoadUtils.loadRoundAvatar(this, it, navUserAvatar!!)
        }
    }

    /**
     * 切换Fragment
     * //0首页，1电视，2活动，3直播，4我的
     */
    private fun switchFragment(position: Int) {
        // Selecting the tab already shown does nothing. Repeated taps on the same tab go through
        // doNavDoubleClick instead.
        if (mIndex == position) return
        if (mIndex != position) {
            // release uses the old mIndex, so it frees the outgoing tab's videos; then the
            // "seamless" player is released as well.
            release()
            videoViewManager.releaseByTag("seamless", false)
        }
        val ft = supportFragmentManager.beginTransaction()
        // Hides every created fragment so that only the one added or shown below is visible once
        // the transaction commits.
        hideFragments(ft)
        when (position) {
            0 -> {    tv_title.text = ""
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment.getInstance("牛窝")
                    ft.add(R.id.container, mHomeFragment!!, "home")
                }
                else{
                    // Tabs 0 to 3 drop the old instance and add a new one, so their content is
                    // rebuilt on each visit rather than shown again.
                    ft.remove(mHomeFragment!!)
                    mHomeFragment = HomeFragment.getInstance("牛窝")
                    if(ft.add(R.id.container, mHomeFragment!!, "home") == null){
                        mHomeFragment = HomeFragment.getInstance("牛窝")
                        ft.add(R.id.container, mHomeFragment!!, "home")
                    }
                }
            }
            1 -> {    tv_title.text = "电视"
                if (mTvFragment == null) {
                    mTvFragment = TabIndexFragment.getInstance(TAB.TV.VALUE)
                    ft.add(R.id.container, mTvFragment!!, "tv")
                }
                else{
                    ft.remove(mTvFragment!!)
                    mTvFragment = TabIndexFragment.getInstance(TAB.TV.VALUE)
                    if(ft.add(R.id.container, mTvFragment!!, "tv") == null){
                        mTvFragment = TabIndexFragment.getInstance(TAB.TV.VALUE)
                        ft.add(R.id.container, mTvFragment!!, "tv")
                    }
                }

            }
            2 -> {     tv_title.text = "蜗牛活动"
                if (mActivityFragment == null) {
                    mActivityFragment = ActivityFragment.getInstance("活动")
                    ft.add(R.id.container, mActivityFragment!!, "activity")
                }
                else{
                    ft.remove(mActivityFragment!!)
                    mActivityFragment = ActivityFragment.getInstance("活动")
                    if (ft.add(R.id.container, mActivityFragment!!, "activity")==null){
                        mActivityFragment = ActivityFragment.getInstance("活动")
                        ft.add(R.id.container, mActivityFragment!!, "activity")
                    }
                }
                  }
            3 -> {      tv_title.text = "直播"
                if (mLiveFragment == null) {
                    // The live tab is built with a fixed list path, page "0" and TAB.LIVE as its
                    // type, both on the first visit and on every later one.
                    mLiveFragment = LiveFragment.getInstance("api/live/list", "0", TAB.LIVE.VALUE,"")
                    ft.add(R.id.container, mLiveFragment!!, "live")
                         }
                else{
                    ft.remove(mLiveFragment!!)
                    mLiveFragment = LiveFragment.getInstance("api/live/list", "0", TAB.LIVE.VALUE,"")
                    if (ft.add(R.id.container, mLiveFragment!!, "live")==null){
                        mLiveFragment = LiveFragment.getInstance("api/live/list", "0", TAB.LIVE.VALUE,"")
                        ft.add(R.id.container, mLiveFragment!!, "live") }
                          }


            }
            4 -> {     tv_title.text = ""
                // The mine tab is the only one reused: an existing instance is shown again and is
                // created and added only the first time.
                if (mMineFragment == null || ft.show(mMineFragment!!) == null) {
                    mMineFragment = MineFragment.getInstance("我的")
                    ft.add(R.id.container, mMineFragment!!, "mine")
                }
                mMineFragment?.setUserVisible()
            }
        }

        // Set only after the fragment work, since release and hideFragments above had to see the
        // outgoing tab. For example, going from 0 to 3 releases "home", hides home, adds a new
        // live fragment, then shows menu_live and hides search and the title image.
        mIndex = position
        iv_title.visibility = if (mIndex == 0) View.VISIBLE else View.GONE
        menu_search.visibility = if (mIndex == 0) View.VISIBLE else View.GONE

        menu_live.visibility = if (mIndex == 3) View.VISIBLE else View.GONE


        // On the mine tab the drawer button is replaced by the settings entry, and the toolbar and
        // status bar switch to that tab's colors.
        menu_drawer.visibility = if (mIndex ==4) View.GONE else View.VISIBLE

        menu_setting.visibility = if (mIndex ==4) View.VISIBLE else View.GONE
        val background = if (mIndex == 4) R.drawable.user_bg else R.drawable.white
        toolbar_view.setBackgroundResource(background)
        if (mIndex == 4) {

            StatusBarUtil.setStatusBarColor(this, R.color.C555CE9)
        } else {

            StatusBarUtil.setStatusBarColor(this, R.color.colorPrimaryDark)
        }

        // Committed allowing state loss so a switch after the state has been saved does not throw.
        // ScreenManager is then told the new tab.
        ft.commitAllowingStateLoss()
        ScreenManager.setNav(mIndex)
    }
    //释放视频
    private fun release() {
        // Only tabs 0, 1 and 3 have a tagged player to free; for 2 and 4 nothing is released here.
        when (mIndex) {
            0 -> videoViewManager?.releaseByTag("home")
            1 -> videoViewManager?.releaseByTag("tv")
            3 -> videoViewManager?.releaseByTag("live")
        }
    }
    //隐藏所有的Fragment
    private fun hideFragments(ft: FragmentTransaction) {
        if (mHomeFragment != null) {
            ft.hide(mHomeFragment!!)
        }
        if (mTvFragment != null) {
            ft.hide(mTvFragment!!)
        }
        if (mActivityFragment != null) {
            ft.hide(mActivityFragment!!)
        }
        if (mLiveFragment != null) {
            ft.hide(mLiveFragment!!)
        }
        if (mMineFragment != null) {
            ft.hide(mMineFragment!!)
        }

    }
    /**
     * 功能：点击返回退出全屏，取消全屏
     */
    override fun onBackPressed() {
            //优先处理全屏和列表小屏的优先级
        if (videoViewManager!!.onBackPress("list")) return
        // The "list" player gets first claim on back, then "seamless"; only when neither consumes
        // it does the default back run.
        if (videoViewManager!!.onBackPress("seamless")) return
            super.onBackPressed()
    }

    override fun initView() {
        mPresenter.attachView(this)
        mHtmlPresenter.attachView(this)
        // On the live tab the playing video view is removed before the drawer opens over it.
        findViewById<ImageView>(R.id.menu_drawer).setOnClickListener {
            if (closeDrawer){
                if (mIndex==3)mLiveFragment?.removeVideoView()
                drawer_layout.openDrawer(GravityCompat.START)
                closeDrawer =false
            }else{
                closeDrawer =true
                drawer_layout.closeDrawer(GravityCompat.START)
            }

        }
        findViewById<ImageView>(R.id.menu_search).setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            startActivity(intent)
        }


        findViewById<TextView>(R.id.menu_setting).setOnClickListener {
            // isDoubleClick filters rapid repeat taps so one tap starts a single SettingActivity;
            // remote_control below uses the same guard.
            if (!isDoubleClick()){
                SettingActivity.runActivity(this)

            }
        }
        findViewById<LinearLayout>(R.id.menu_live).setOnClickListener {
            val teaserDialog = TeaserDialog.newInstance()
            teaserDialog.setMWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            // The teaser sheet is full width, anchored to the bottom and 458 dp tall, with
            // WRAP_CONTENT used when the converted value is null.
            teaserDialog.setMHeight(DisplayManager.dip2px(458f)?: ViewGroup.LayoutParams.WRAP_CONTENT)
            teaserDialog.setMGravity(Gravity.BOTTOM)
            teaserDialog.show(supportFragmentManager, "teaserDialog")

        }
        findViewById<ImageView>(R.id.remote_control).setOnClickListener {
               if (!isDoubleClick()){
                   RemoteControlActivity.runActivity(this)
               }
            }
    }



    /**
     * Resets all five tabs to their normal look: with a URL it loads the default icon into
     * ic_navN, otherwise it clears isSelected on the tab container nav1..nav5. Nothing happens
     * while no icons are loaded.
     */
    private fun doNavNormal() {
        if (ivUnSelectImage.isNotEmpty()){
            if (ivUnSelectImage[0].isNullOrEmpty()){
                nav1.isSelected = false
            }else{
                ILoadUtils.loadWithPlace(this, ivUnSelectImage[0], ic_nav1, R.mipmap.ic_home_normal)
            }
            if (ivUnSelectImage[1].isNullOrEmpty()){
                nav2.isSelected = false
            }else{
                ILoadUtils.loadWithPlace(this, ivUnSelectImage[1], ic_nav2, R.mipmap.ic_tv_normal)
            }
            if (ivUnSelectImage[2].isNullOrEmpty()){
                nav3.isSelected = false
            }else{
                ILoadUtils.loadWithPlace(this, ivUnSelectImage[2], ic_nav3, R.mipmap.ic_activity)
            }
            if (ivUnSelectImage[3].isNullOrEmpty()){
                nav4.isSelected = false
            }else{
                ILoadUtils.loadWithPlace(this, ivUnSelectImage[3], ic_nav4, R.mipmap.ic_live_normal)
            }
            if (ivUnSelectImage[4].isNullOrEmpty()){
                nav5.isSelected = false
            }else{
                ILoadUtils.loadWithPlace(this, ivUnSelectImage[4], ic_nav5, R.mipmap.ic_mine_normal)
            }

        }
    }


    private  fun doNavDoubleClick(position: Int){

        // Acts only when the tapped tab is already current: it frees its videos and posts
        // ScrollTopEvent with the tab index, to which that tab's content can react.
        if (mIndex==position){
            release()
            videoViewManager.releaseByTag("seamless", false)
            EventBus.getDefault().post(ScrollTopEvent(mIndex))
        }

    }
    /**
     * Resets every icon, marks the tapped one, then either handles a repeat tap or switches tab.
     * The mine tab always calls switchFragment, which returns early if it is already shown.
     */
    fun bottomNavClick(view: View) {
        doNavNormal()
        when (view.id) {
            R.id.nav1 -> {
                if (ivSelectImage[0].isNullOrEmpty()){
                    view.isSelected = true
                }else{
                    ILoadUtils.loadWithPlace(this, ivSelectImage[0], ic_nav1, R.mipmap.ic_home_selected)
                }
                if (isDoubleClick()) doNavDoubleClick(0) else switchFragment(0)
            }
            R.id.nav2 -> {
                if (ivSelectImage[1].isNullOrEmpty()){
                    view.isSelected = true
                }else{
                    ILoadUtils.loadWithPlace(this, ivSelectImage[1], ic_nav2, R.mipmap.ic_tv_selected)
                }
                if (isDoubleClick()) doNavDoubleClick(1) else switchFragment(1)
            }
            R.id.nav3 -> {
                // The activity tab has no isSelected fallback; without a selected-icon URL its
                // icon stays as doNavNormal left it.
                if (!ivSelectImage[2].isNullOrEmpty()){
                    ILoadUtils.loadWithPlace(this, ivSelectImage[2], ic_nav3, R.mipmap.ic_activity)
                }
                if (isDoubleClick()) doNavDoubleClick(2) else switchFragment(2)

            }
            R.id.nav4 -> {
                if (ivSelectImage[3].isNullOrEmpty()){
                    view.isSelected = true
                }else{
                    ILoadUtils.loadWithPlace(this, ivSelectImage[3], ic_nav4, R.mipmap.ic_live_selected)
                }
                if (isDoubleClick()) doNavDoubleClick(3) else switchFragment(3)

            }
            R.id.nav5 -> {
                if (ivSelectImage[4].isNullOrEmpty()){
                    view.isSelected = true
                }else{
                    ILoadUtils.loadWithPlace(this, ivSelectImage[4], ic_nav5, R.mipmap.ic_mine_selected)
                }
                switchFragment(4)
            }
        }
    }

    override fun initData() {

        // Also started by handleIntent, so the DLNA service is requested more than once during
        // creation.
        DLNAManager.getInstance().startClingService()

        StatusBarUtil.darkText(this)
        //加载侧拉
        initNavView()
        switchFragment(0)

        //加载底部导航
        val initNav = preference.getString(Constants.KEY_NAV, Constants.DEFAULT_NAV)
               if (!initNav.isNullOrEmpty()) {
                 val initNavJson = JsonParser().parse(initNav)
                  val nav = initNavJson.asJsonArray
                   // Each element of the JSON array becomes one Nav, in array order, which is the
                   // tab order that setInit relies on.
                   for (customBean in nav) {
                       val content = Gson().fromJson(customBean, Nav::class.java)
                         mInitInfo.add(content)
                    }
                   setInit(mInitInfo)
                  }

    }

    override fun start() {
        // Asks MainPresenter for the navigation config under this key; the result is delivered to
        // setInit.
        mPresenter.getNavWithKey("app_init_navigation")
    }
    override fun dismissLoading() {

    }



    override fun showLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }




    /**
     *　功能：双击退出
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A full-screen player (the tabs' and those onBackPressed asks) takes the back key
            // first. Otherwise two back presses within 2000 ms exit. For example, a first press at
            // 10000 ms stores the time, a press at 11500 ms (1500 ms later) finishes, and a press
            // at 12500 ms only restarts the window. Returning true consumes the back key here.
            if (listOf("list", "seamless", "home", "tv", "xw").any { videoViewManager!!.onBackPress(it) }) return true
            if ((System.currentTimeMillis() - mExitTime) <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                MessageUtils.showToast("再按一次退出程序")
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     *　功能：重建前移除已添加的Fragment
     */
    override fun recreate() {
        // Removes every created tab fragment before recreating, so that the rebuilt activity does
        // not restore them from saved state beside the new ones. Any failure is only printed, so
        // super.recreate always runs.
        try {
            val ft = supportFragmentManager.beginTransaction()
            if (mHomeFragment != null) {
                ft.remove(mHomeFragment!!)
            }
            if (mTvFragment != null) {
                ft.remove(mTvFragment!!)
            }
            if (mActivityFragment != null) {
                ft.remove(mActivityFragment!!)
            }
            if (mLiveFragment != null) {
                ft.remove(mLiveFragment!!)
            }
            if (mMineFragment != null) {
                ft.remove(mMineFragment!!)
            }

            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.recreate()

    }

    override fun onDestroy() {
        // Drops the tab fragment references so the activity holds no fragment after it is
        // destroyed.
        super.onDestroy()

        mHomeFragment = null
        mTvFragment = null
        mLiveFragment = null
        mMineFragment = null

    }

    /**
     * 登录状态返回信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: LoginEvent) {
        // Runs on the main thread. It closes any open login dialog and mirrors the event's login
        // state into isLogin and the drawer header.
        DialogUtils.hideLoginDialog()
        isLogin = message.isLogin
        if (message.isLogin) {
            navUsername?.text = message.member?.nickName
            if (!message.member?.avatarUrl.isNullOrEmpty()) {

                ILoadUtils.loadRoundAvatar(this, message.member?.avatarUrl.toString(), navUserAvatar!!)
            }
        } else {
            navUsername?.text = "未登录"
            // On logout the default avatar is set only when the event still carries an avatar URL.
            if (!message.member?.avatarUrl.isNullOrEmpty()) {
                ILoadUtils.loadRoundAvatar(this, R.mipmap.iv_default, navUserAvatar!!)
            }
        }
    }

    /**
     * 未登录跳转的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginMessage(token: Token) {
        // Only a not-logged-in token opens the login dialog; posting Token(false) from anywhere
        // therefore asks the user to log in.
        if (!token.isLogin) {
            DialogUtils.showLoginDialog(supportFragmentManager)
        }
    }

    /**
     * HtmlContract.View callback for the drawer requests: opens the returned link in the web
     * activity, passing "1" as its last argument.
     */
    override fun setHtmlLink(link: String) {
        IntentUtils.goWebActivity(this,link,"","1")
    }
}
