/*
 * Shows a live video detail screen with a player, a description panel and an optional group chat
 * room, all driven by intent extras such as title, url, seamless_play, collect, description,
 * openChat and groupId. The player is set up in one of two ways: a player kept by a shared manager
 * under the key "seamless" is moved into this screen (deferred until the shared-element transition
 * starts when one exists), or, with collect set, the layout's own video_view is used. Chat works
 * through a chain of calls and events: when logged in, start asks the presenter for a user
 * signature, setSign logs into IM, the IM login event joins the group, and the join event adds the
 * chat fragment. Leaving the screen runs del on a background thread and quits the group when chat
 * is open.
 */
package com.hn.catv.ui.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.event.IMJoinGroupEvent
import com.hn.catv.event.IMLoginEvent
import com.hn.catv.event.IMQuitEvent
import com.hn.catv.event.IMQuitGroupEvent
import com.hn.catv.event.LoginEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.VideoDetailContract
import com.hn.catv.mvp.presenter.VideoDetailPresenter
import com.hn.catv.player.FullScreenController
import com.hn.catv.player.Utils
import com.hn.catv.ui.im.ChatFragment
import com.hn.catv.ui.im.VideoInfoFragment
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.IMUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.StatusBarUtil
import com.qykj.videocontroller.component.CompleteView
import com.qykj.videocontroller.component.GestureView
import com.qykj.videocontroller.component.TitleView
import com.qykj.videocontroller.component.TvControlView
import com.qykj.videoplayer.player.VideoView
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_live_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("SENSELESS_COMPARISON")
class LiveDetailActivity : VodBaseActivity<VideoView<*>>(), VideoDetailContract.View {
    /**
     * Created on first use in initView, where it is attached to this view before start can call
     * getUserSign.
     */
    private val mPresenter: VideoDetailPresenter by lazy { VideoDetailPresenter() }
    /**
     * Name given to the player container so a shared-element enter transition can target it.
     */
    private val VIEW_NAME_PLAYER_CONTAINER: String = "player_container"
    /**
     * Stays empty unless openChat is nonzero; del still receives it in that case.
     */
    private var mGroupID: String = ""
    private var mPlayerContainer: FrameLayout? = null
    /**
     * True when the "openChat" extra is nonzero; it gates the chat fragment, the signature request
     * and quitting the group.
     */
    private var openIm = false
    private var mChatFragment: Fragment? = null
    private var mInfoFragment: VideoInfoFragment? = null
    /**
     * Flipped by setInfoUI on each description/chat toggle; it starts false, so the first tap
     * shows the description.
     */
    private var mShowInfo: Boolean = false
    private var mChatInfo: ChatInfo? = null
    private var mDescription: String = ""
    /**
     * Read from the intent in initView; it picks the layout player path and makes leaving release
     * the player.
     */
    var collect: Boolean = false
    override
    fun onCreate(savedInstanceState: Bundle?) {
        // Lets the window resize around the soft keyboard so the chat input stays visible.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        mPlayerContainer = findViewById(R.id.player_container)
        ViewCompat.setTransitionName(
            player_container,
            VIEW_NAME_PLAYER_CONTAINER
        )
        // On API 21 and above, the video is set up only when the shared element transition starts.
        // If there is no enter transition, it is set up at once. With collect set, neither runs:
        // the player is taken from the layout's video_view instead of the shared manager (below).
        collect = intent.getBooleanExtra("collect", false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android5.0以上默认有共享元素动画，在动画开始时才去加载视频，优化体验
            if (!collect && !addTransitionListener()) {
                //由于跳转页面不支持共享元素，则正常初始化视频
                initVideoView()
            }
        } else if (!collect) {
            initVideoView()
        }
        if (collect) {
            initLayoutVideoView()
        }
        // The back arrow leaves through onBackPressed, then quits the group and releases the
        // player for the chat and collect cases.
        toolbar.setNavigationOnClickListener {
            del()
            onBackPressed()
            if (openIm) {
                IMUtils.quitGroup(mGroupID)
            }
            if (collect) {
                mVideoView.release()
            }
        }
        // Toggle between description and chat. First tap: mShowInfo false, setInfoUI flips it to
        // true, and the description fragment is shown. Next tap: if chat is open, it flips back
        // and shows chat (logged in) or the description plus the input bar (logged out). Without
        // chat, mShowInfo stays true, so every later tap only shows the toast.
        view_info.setOnClickListener {
            if (!mShowInfo) {
                setInfoUI()
                if (mInfoFragment == null) {
                    // Normally already created in initData; the same instance is reused on every
                    // later toggle.
                    mInfoFragment = VideoInfoFragment.getInstance("", tv_header_title.text.toString(), mDescription)
                }
                supportFragmentManager.beginTransaction().replace(
                    R.id.info_content,
                    mInfoFragment!!
                ).commitAllowingStateLoss()
                im_view.visibility = View.GONE
                info_view.visibility = View.VISIBLE
                chat_message_input.visibility = View.GONE
            } else {
                if (openIm) {
                    setInfoUI()
                    if (preference.getBoolean(Constants.KEY_LOGIN, false)) {
                        // Built once with the chat info as its argument; later toggles reuse it.
                        if (mChatFragment == null) {
                            mChatFragment = ChatFragment()
                            val bundle = Bundle()
                            bundle.putSerializable("chatInfo", mChatInfo)
                            mChatFragment!!.arguments = bundle
                        }
                        chat_message_input.visibility = View.GONE
                        supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.chat_fragment, mChatFragment!!)
                            .commitAllowingStateLoss()
                        im_view.visibility = View.VISIBLE
                        info_view.visibility = View.GONE
                    } else {
                        chat_message_input.visibility = View.VISIBLE
                        // Logged out: a fresh description fragment with an empty description is
                        // shown, and the visible input bar invites login.
                        supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.info_content,
                                VideoInfoFragment.getInstance("", tv_header_title.text.toString(), "")
                            )
                            .commitAllowingStateLoss()
                        im_view.visibility = View.GONE
                        info_view.visibility = View.VISIBLE
                    }
                } else {
                    MessageUtils.showToast("暂未开通聊天室!")
                }

            }
        }

        chat_message_input.setOnClickListener {
            // The input bar only prompts for login; after login it is hidden and the chat fragment
            // handles input.
            if (!preference.getBoolean(Constants.KEY_LOGIN)) {
                DialogUtils.showLoginDialog(supportFragmentManager)
            }
        }
    }

    override fun onBackPressed() {
        // The base back handling runs first, then the layout player is released and the group is
        // left; del is queued on its own thread.
        super.onBackPressed()
        if (collect) {
            mVideoView.release()
        }
        if (openIm) {
            IMUtils.quitGroup(mGroupID)
        }
        del()
    }

    /**
     * Takes video_view from the layout, moves it into the player container, and builds a
     * controller with danmaku, completion, title, TV control and gesture components, with
     * orientation following turned off.
     */
    private fun initLayoutVideoView() {
        mVideoView = findViewById(R.id.video_view)
        val controller = FullScreenController(this)
        if (mVideoView != null) {
            Utils.removeViewFormParent(mVideoView)
            mPlayerContainer?.addView(mVideoView)
        }
        controller.addControlComponent(mDanmakuView)
        controller.setDanMuView(mDanmakuView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(TitleView(this))
        controller.addControlComponent(TvControlView(this))
        controller.addControlComponent(GestureView(this))
        controller.setEnableOrientation(false)
        mVideoView?.setVideoController(controller)
        val isSeamlessPlay = intent.getBooleanExtra("seamless_play", false)
        val title = intent.getStringExtra("title")
        tv_header_title.text = title
        // With seamless_play true, the controller copies the player's current states and playback
        // continues without a restart; otherwise the url extra is set and playback starts.
        if (isSeamlessPlay) {
            //无缝续播：沿用视频当前的播放状态和播放器状态
            controller.setPlayState(mVideoView.currentPlayState)
            controller.setPlayerState(mVideoView.currentPlayerState)
        } else {
            val videoUrl = intent.getStringExtra("url")
            mVideoView?.setUrl(videoUrl)
            mVideoView?.start()
        }
        mVideoView?.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        // Danmaku starts hidden; onConfigurationChanged shows it again when the requested
        // orientation is not portrait.
        hideDanMu()
    }


    /**
     * 初始化视频View
     */
    private fun initVideoView() {
        // Same setup as initLayoutVideoView, except the player comes from the shared manager under
        // "seamless" and is removed from its previous parent first.
        mVideoView = videoViewManager?.get("seamless")
        val controller = FullScreenController(this)
        if (mVideoView != null) {
            Utils.removeViewFormParent(mVideoView)
            mPlayerContainer?.addView(mVideoView)
        }
        controller.addControlComponent(mDanmakuView)
        controller.setDanMuView(mDanmakuView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(TitleView(this))
        controller.addControlComponent(TvControlView(this))
        controller.addControlComponent(GestureView(this))
        controller.setEnableOrientation(false)
        mVideoView?.setVideoController(controller)
        val isSeamlessPlay = intent.getBooleanExtra("seamless_play", false)
        val title = intent.getStringExtra("title")
        tv_header_title.text = title
        if (isSeamlessPlay) {
            //无缝续播：沿用视频当前的播放状态和播放器状态
            controller.setPlayState(mVideoView.currentPlayState)
            controller.setPlayerState(mVideoView.currentPlayerState)
        } else {
            val videoUrl = intent.getStringExtra("url")
            mVideoView?.setUrl(videoUrl)
            mVideoView?.start()
        }
        mVideoView?.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        hideDanMu()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Checks requestedOrientation rather than newConfig, so any request other than portrait,
        // including unspecified, shows danmaku.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            hideDanMu()
        } else {
            showDanMu()
        }
    }

    /**
     * Returns true when the window has a shared-element enter transition; the video is then set up
     * when the transition starts, and the listener removes itself on end or cancel.
     */
    private fun addTransitionListener(): Boolean {
        val transition = window?.sharedElementEnterTransition
        if (transition != null) {
            transition.addListener(object : Transition.TransitionListener {

                override fun onTransitionEnd(transition: Transition?) {
                    transition?.removeListener(this)
                }

                override fun onTransitionResume(transition: Transition?) {

                }

                override fun onTransitionPause(transition: Transition?) {
                }

                override fun onTransitionCancel(transition: Transition?) {
                    transition?.removeListener(this)
                }

                override fun onTransitionStart(transition: Transition?) {
                    initVideoView()
                }
            })
            return true
        }
        return false
    }

    override fun onPause() {
        // Only when the screen is finishing, the controller is detached and the reference dropped,
        // so the shared player no longer points at this screen's controller.
        if (isFinishing) {
            mVideoView?.setVideoController(null)
            mVideoView = null
        }

        super.onPause()
    }

    private fun del() {
        // Each call starts a new thread for IMUtils.del and does not wait for it.
        thread {
            IMUtils.del(mGroupID)
        }
    }

    override fun initData() {
        StatusBarUtil.darkText(this)
        // One transaction, committed at most once on whichever branch replaces the info content.
        var ft = supportFragmentManager.beginTransaction()
        mDescription = intent?.getStringExtra("description") ?: ""
        if (mInfoFragment == null) {
            mInfoFragment = VideoInfoFragment.getInstance("", tv_header_title.text.toString(), mDescription)
        }
        // Any nonzero value of the int extra "openChat" turns chat on, e.g. 1 or -1.
        openIm = intent.getIntExtra("openChat", 0) != 0
        if (openIm) {
            mGroupID = intent.getStringExtra("groupId")
            mChatInfo = ChatInfo()
            // The chat info describes a group conversation whose id is the group id read above.
            mChatInfo!!.chatName = "测试"
            mChatInfo!!.id = mGroupID
            mChatInfo!!.type = TIMConversationType.Group
            // Logged out: show the description with an empty text plus the input bar. Logged in:
            // nothing is placed here; the chat fragment arrives later through start, setSign,
            // onIMLogin and onIMJoinGroup.
            if (!preference.getBoolean(Constants.KEY_LOGIN)) {
                chat_message_input.visibility = View.VISIBLE
                ft
                    .replace(
                        R.id.info_content,
                        VideoInfoFragment.getInstance("", tv_header_title.text.toString(), "")
                    )
                    .commitAllowingStateLoss()
                im_view.visibility = View.GONE
                info_view.visibility = View.VISIBLE
            }
        } else {
            // Without chat, only the description panel is shown and the input bar is hidden.
            chat_message_input.visibility = View.GONE
            if (mInfoFragment == null) {
                mInfoFragment =
                    VideoInfoFragment.getInstance("", tv_header_title.text.toString(), mDescription)
            }
            ft.replace(
                R.id.info_content,
                mInfoFragment!!
            ).commitAllowingStateLoss()
            im_view.visibility = View.GONE
            info_view.visibility = View.VISIBLE
        }
    }

    override fun showLoading() {
    }


    override fun start() {
        // Asks for a signature only when chat is open and the user is logged in; the result
        // arrives in setSign or setErrorMsg. onGetLogin calls this again after a login.
        if (openIm) {
            if (preference?.getBoolean(Constants.KEY_LOGIN, false) == true) {
                mPresenter.getUserSign()
            }
        }

    }

    override fun dismissLoading() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_live_detail
    }


    override fun setSign(userSign: String) {
        //登录IM
        val identifier = preference?.getString("identifier", "")
        // Without a stored identifier, IM login is skipped, so no join event and no chat fragment
        // follow.
        if (!identifier.isNullOrEmpty()) {
            IMUtils.loginIM(identifier, userSign)
        }
    }

    override fun setErrorMsg(errorMsg: String) {
        MessageUtils.showToast(errorMsg)
        // After the error toast, the screen waits 400 ms, then leaves and quits the group if chat
        // is open.
        toolbar.postDelayed({
            onBackPressed()
            if (openIm) {
                IMUtils.quitGroup(mGroupID)
            }
        }, 400)
    }

    override fun error(code: Int) {
        super.error(code)
    }

    private fun setInfoUI() {
        // After the flip, true with chat open shows the description and labels the button to
        // switch back to chat; otherwise it shows the chat area with the description label.
        mShowInfo = !mShowInfo
        if (mShowInfo && openIm) {
            view_info.text = "说话"
            im_view.visibility = View.GONE
            info_view.visibility = View.VISIBLE
        } else {
            im_view.visibility = View.VISIBLE
            info_view.visibility = View.GONE
            view_info.text = "简介"
        }
    }


     @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMLogin(im: IMLoginEvent) {
        // A successful IM login joins the group; the outcome comes back as IMJoinGroupEvent.
        if (im.isLogin) {
            IMUtils.joinGroup(mGroupID)
        }
    }

    /**
     * Unlike the toggle path, this resets the chat info argument on every call, even when the
     * fragment is reused.
     */
    private fun addChatFragment() {
        if (mChatFragment == null) {
            mChatFragment = ChatFragment()
        }
        val bundle = Bundle()
        bundle.putSerializable("chatInfo", mChatInfo)
        mChatFragment!!.arguments = bundle
        chat_message_input.visibility = View.GONE
        supportFragmentManager.beginTransaction()
            .replace(R.id.chat_fragment, mChatFragment!!)
            .commitAllowingStateLoss()
        im_view.visibility = View.VISIBLE
        info_view.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitLogin(im: IMQuitEvent) {
        if (im.isQuit) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMQuitGroup(im: IMQuitGroupEvent) {
        // After leaving the group, the conversation list is cleared and the app logs out of IM.
        if (im.isQuit) {
            ConversationProvider().clear()
            IMUtils.quitIM()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMJoinGroup(im: IMJoinGroupEvent) {
        // Joining the group shows the chat fragment in place of the description.
        if (im.isJoin) {
            addChatFragment()
        }
    }

    override fun onGetLogin(message: LoginEvent) {
        LoggerUtils.e("===>>", this.javaClass.simpleName + " 隐藏登录弹窗")
        // The login dialog is hidden whatever the outcome; only a successful login restarts the
        // signature request.
        DialogUtils.hideLoginDialog()
        if (message.isLogin) {
            start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message: Token) {
        LoggerUtils.e("===>>", this.javaClass.simpleName + " 登录弹窗")
        // A Token event reporting not logged in opens the login dialog.
        if (!message.isLogin) {
            DialogUtils.showLoginDialog(supportFragmentManager)
        }
    }
}
