/*
 * Drives the "mine" tab: it shows either a logged-out or a logged-in layout, fills in the user's
 * name, avatar and smart card state, and lists up to ten locally stored watch-history entries in a
 * horizontal list. initView reads the login flag and cached values from preference, then wires
 * each entry point. Actions that need an account open the login dialog when logged out. Fresh user
 * data arrives through UserPresenter.setInfo, which lazyLoad and the EventBus subscribers trigger.
 * Web pages come back through setHtmlLink after HtmlPresenter.getHtmlWithKey is called.
 */
package com.hn.catv.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hn.catv.Constants
import com.hn.catv.MyApplication
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.event.ActivationSuccess
import com.hn.catv.event.Default
import com.hn.catv.event.LoginEvent
import com.hn.catv.event.Token
import com.hn.catv.event.UntieSuccess
import com.hn.catv.mvp.contract.HtmlContract
import com.hn.catv.mvp.contract.UserContract
import com.hn.catv.mvp.model.bean.MemberInfo
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.HtmlPresenter
import com.hn.catv.mvp.presenter.UserPresenter
import com.hn.catv.ui.activity.DeviceActivity
import com.hn.catv.ui.activity.FullScreenActivity
import com.hn.catv.ui.activity.MyJoinActivity
import com.hn.catv.ui.activity.UserInfoActivity
import com.hn.catv.ui.activity.WatchHistoryActivity
import com.hn.catv.ui.adapter.WatchHistoryAdapter
import com.hn.catv.ui.fragment.collect.CollectActivity
import com.hn.catv.ui.fragment.subbscribe.SubscribeActivity
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.ILoadUtils
import com.hn.catv.utils.IntentUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.WatchHistoryUtils
import java.util.Arrays
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment(), HtmlContract.View, UserContract.View {
    /**
     * Set only by setUserVisibleHint; onGetMessage(Token) reads it to decide whether this fragment
     * should pop the login dialog.
     */
    private var isVisibleToUser = false
    private var mTitle: String? = null
    /**
     * Backing list for mAdapter; queryWatchHistory results replace it on each refresh.
     */
    private var itemListData = ArrayList<VodEntity>()
    /**
     * Upper bound on how many history entries queryWatchHistory returns.
     */
    private val HISTORY_MAX = 10
    private val mHtmlPresenter by lazy { HtmlPresenter() }
    private val mUserPresenter by lazy { UserPresenter() }
    /**
     * Lazy, so the adapter is built from whatever list itemListData holds when mAdapter is first
     * touched.
     */
    private val mAdapter by lazy { WatchHistoryAdapter(R.layout.item_video_history, itemListData) }
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Attaches both presenters before any click can call them. It also sets the initial layout
     * from cached preference values, so the screen is filled before the network reply arrives.
     */
    override fun initView() {
        mHtmlPresenter?.attachView(this)
        mUserPresenter?.attachView(this)
        // Must run before mAdapter is first used, because the lazy adapter captures the list held
        // at that moment.
        itemListData = queryWatchHistory()
        val isLogin = preference.getBoolean(Constants.KEY_LOGIN, false)

        // The two layouts are mutually exclusive: exactly one is VISIBLE for a given login flag.
        requireView().findViewById<LinearLayout>(R.id.user_unLogin_layout).visibility = if (isLogin) View.GONE else View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.login_layout).visibility = if (isLogin) View.VISIBLE else View.GONE
        if (isLogin) {
            var nickName = preference?.getString("nickName")
            if (nickName == null) nickName = ""
            requireView().findViewById<TextView>(R.id.user_name).text = nickName
            preference?.getString("avatarUrl")?.let { ILoadUtils.loadRoundAvatar(requireActivity(), it.toString(), requireView().findViewById(R.id.user_avatar)) }

        }
        // A missing cached card code becomes an empty string, which initCaUi treats as unbound.
        initCaUi(preference?.getString("smartCardCode") ?: "")
        requireView().findViewById<TextView>(R.id.login)?.setOnClickListener {
            DialogUtils.showLoginDialog(childFragmentManager)
        }
        requireView().findViewById<TextView>(R.id.watch_history)?.setOnClickListener {
            val intent = Intent(activity, WatchHistoryActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.mCollect)?.setOnClickListener {
            // The login flag is read again on each click rather than captured once, so logging in
            // later takes effect without rebuilding the view.
            if (!preference.getBoolean(Constants.KEY_LOGIN, false)) {
                DialogUtils.showLoginDialog(childFragmentManager)
            } else {
                val intent = Intent(activity, CollectActivity::class.java)
                startActivity(intent)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.mySubscribe)?.setOnClickListener {
            if (!preference.getBoolean(Constants.KEY_LOGIN, false)) {
                DialogUtils.showLoginDialog(childFragmentManager)
            } else {
                val intent = Intent(activity, SubscribeActivity::class.java)
                startActivity(intent)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapter
        // Logged-in users with no smart card code get the binding page ("app_init_ca") instead of
        // the service hall page; the result arrives in setHtmlLink.
        requireView().findViewById<TextView>(R.id.tv_business_hall)?.setOnClickListener {
            if (!preference.getBoolean(Constants.KEY_LOGIN, false)) {
                DialogUtils.showLoginDialog(childFragmentManager)
            } else {
                var smartCardCode = preference?.getString("smartCardCode")
                if (smartCardCode == null) smartCardCode = ""
                if (smartCardCode.isNullOrEmpty()) {
                    mHtmlPresenter?.getHtmlWithKey("app_init_ca")
                } else {
                    mHtmlPresenter.getHtmlWithKey("app_init_serviceHall")
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_ca)?.setOnClickListener {
            mHtmlPresenter?.getHtmlWithKey("app_init_ca")
        }
        // The number view is only visible when a card is bound, so tapping it just shows a toast
        // that it is already bound.
        requireView().findViewById<TextView>(R.id.tv_login_ca_number)?.setOnClickListener {
            MessageUtils.showToast("已绑定")
        }
        // Same gate as the business hall: login first, then the card code decides between the
        // binding page and the payment page.
        requireView().findViewById<TextView>(R.id.tv_recharge).setOnClickListener {
            if (!preference.getBoolean(Constants.KEY_LOGIN, false)) {
                DialogUtils.showLoginDialog(childFragmentManager)
            } else {
                var smartCardCode = preference?.getString("smartCardCode")
                if (smartCardCode == null) smartCardCode = ""
                if (smartCardCode.isNullOrEmpty()) {
                    mHtmlPresenter?.getHtmlWithKey("app_init_ca")
                } else {
                    mHtmlPresenter?.getHtmlWithKey("app_init_caPay")
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_comment)?.setOnClickListener {
            if (!preference.getBoolean(Constants.KEY_LOGIN, false)) {
                DialogUtils.showLoginDialog(childFragmentManager)
            } else {
                startActivity(Intent(requireActivity(), MyJoinActivity::class.java))
            }
        }
        // Each history item plays its stored playerUrl full screen.
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            val entity = adapter.getItem(i) as VodEntity
            FullScreenActivity.runActivity(requireActivity(), entity.playerUrl)
        }
        requireView().findViewById<ImageView>(R.id.user_avatar)?.setOnClickListener {
            runUserInfo()
        }
        requireView().findViewById<TextView>(R.id.user_name)?.setOnClickListener {
            runUserInfo()
        }
        requireView().findViewById<TextView>(R.id.untie_ca).setOnClickListener {
            DialogUtils.untieDialog(childFragmentManager)
        }
        requireView().findViewById<TextView>(R.id.tv_my_box).setOnClickListener {
            DeviceActivity.runActivity(requireActivity())
        }
    }

    private fun runUserInfo() {
        startActivity(Intent(requireActivity(), UserInfoActivity::class.java))
    }

    /**
     * Fetches the member profile only when the login flag is set; the reply is handled by setInfo.
     */
    override fun lazyLoad() {

        if (preference.getBoolean(Constants.KEY_LOGIN, false)) mUserPresenter?.getInfo()
    }

    /**
     * Applies a login event's member data. The card state comes from preference, not from the
     * event, so it reflects whatever code was last cached.
     */
    private fun setUI(message: LoginEvent) {
        requireView().findViewById<TextView>(R.id.user_name).text = message.member?.nickName
        if (!message.member?.avatarUrl.isNullOrEmpty()) {
            ILoadUtils.loadRoundAvatar(requireActivity(), message.member?.avatarUrl.toString(), requireView().findViewById(R.id.user_avatar))
        }
        var smartCardCode = preference?.getString("smartCardCode")
        if (smartCardCode == null) smartCardCode = ""
        initCaUi(smartCardCode)
    }


    /**
     * Records the hint before delegating, for later use by the Token subscriber.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Rereads history from storage and swaps it into the adapter; onResume calls it so entries
     * added elsewhere show up on return.
     */
    fun setUserVisible() {
        itemListData = queryWatchHistory()
        mAdapter?.replaceData(itemListData)
    }

    /**
     * 查询本地数据
     */
    private fun queryWatchHistory(): ArrayList<VodEntity> {
        // Returns at most HISTORY_MAX entries. Any exception is logged and the entries collected
        // up to that point are still returned.
        val list = ArrayList<VodEntity>()
        try {
            var fileName = Constants.FILE_WATCH_HISTORY_NAME
            // The cast assumes getAll returns a map whose keys are Strings naming the stored
            // entries.
            val dataMap = WatchHistoryUtils.getAll(fileName, MyApplication.context) as Map<*, *>
            var keys = dataMap.keys.toTypedArray()
            // Sorting the keys lets the loop below read them from the highest key downwards.
            Arrays.sort(keys)
            val length = keys.size
            //只取10条
            val size: Int = if (length > HISTORY_MAX) {
                HISTORY_MAX
            } else {
                length
            }
            // With length 13 and size 10, i runs from 1 to 10 and reads keys[12] down to keys[3],
            // so the three lowest keys are skipped.
            for (i in 1 until size + 1) {
                var key = keys[length - i] as String
                val bean = WatchHistoryUtils.getObject(fileName, MyApplication.context, key) as VodEntity
                list.add(bean)
            }
        } catch (e: Exception) {
            LoggerUtils.e("==>>", "本地记录有BUG" + e.message)
        }
        return list
    }

    /**
     * Presenter callback for every getHtmlWithKey request; it opens the returned link in the web
     * activity.
     */
    override fun setHtmlLink(link: String) {
        IntentUtils.goWebActivity(requireActivity(), link, "", "1")
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun showSuccess() {
    }

    /**
     * Unregisters from the default EventBus, so the subscriber methods below stop receiving events
     * once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * All subscribers run on the main thread, so they may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: Token) {
        // `and` is the non-short-circuit Boolean AND. The dialog appears only for a not-logged-in
        // token while this fragment was last marked visible, which keeps hidden tabs from stacking
        // dialogs.
        if (!message.isLogin and isVisibleToUser) {
            LoggerUtils.e("===>>", javaClass.simpleName + " 展示登录弹窗")
            DialogUtils.showLoginDialog(childFragmentManager)
        }
    }

    /**
     * Any Default event triggers a profile reload; the result lands in setInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMessage(message: Default) {
        mUserPresenter?.getInfo()
    }

    /**
     * Shows the activation message, then reloads the profile so the card state updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshActivation(msg: ActivationSuccess) {
        MessageUtils.showToast(msg.message.toString())
        mUserPresenter?.getInfo()
    }

    /**
     * After unbinding, the profile reload lets setInfo pass the new card code to initCaUi.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun untieCa(untie: UntieSuccess) {
        mUserPresenter?.getInfo()
    }

    /**
     * Hides the login dialog on a successful login, then switches layouts. setUI runs only when
     * logged in, since a logout event carries no member to show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: LoginEvent) {
        if (message.isLogin) {
            LoggerUtils.e("===>>", javaClass.simpleName + " 取消登录弹窗")
            DialogUtils.hideLoginDialog()
        }

        // These calls use requireView(), so they throw if the event arrives while the fragment has
        // no view.
        requireView().findViewById<LinearLayout>(R.id.user_unLogin_layout)?.visibility = if (message.isLogin) View.GONE else View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.login_layout)?.visibility = if (message.isLogin) View.VISIBLE else View.GONE
        if (message.isLogin) setUI(message)
    }


    /**
     * Presenter callback with fresh member data. It caches the member in preference first, then
     * refreshes avatar, name and card state from that same object.
     */
    override fun setInfo(member: MemberInfo) {
        // Storing the member here is what later reads of nickName, avatarUrl and smartCardCode
        // from preference depend on.
        preference?.putObject(member)
        ILoadUtils.loadRoundAvatar(requireActivity(), member.avatarUrl.toString(), requireView().findViewById(R.id.user_avatar))
        requireView().findViewById<TextView>(R.id.user_name).text = member.nickName
        initCaUi(member.smartCardCode)
    }


    companion object {
        /**
         * Builds the fragment with an empty arguments bundle; the title is kept in the mTitle
         * field, not in that bundle.
         */
        fun getInstance(title: String): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }

    /**
     * Two view states: null or empty shows only the bind entry (tv_ca); otherwise it shows the
     * code, its label and the untie action, and hides the bind entry.
     */
    private fun initCaUi(smartCardCode: String?) {
        if (smartCardCode.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_ca).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_login_ca_number).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_login_ca).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.untie_ca).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_login_ca_number).text = smartCardCode
            requireView().findViewById<TextView>(R.id.tv_login_ca_number).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_login_ca).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_ca).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.untie_ca).visibility = View.VISIBLE
        }
    }

    /**
     * Refreshing on every resume keeps the history row current after returning from playback or
     * the history screen.
     */
    override fun onResume() {
        super.onResume()
       setUserVisible()
    }

}
