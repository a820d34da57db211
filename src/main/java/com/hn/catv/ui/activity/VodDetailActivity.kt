/*
 * Plays a video on a detail screen and, below the player, switches between an info panel and a
 * group chat panel. A presenter supplies a user signature; `setSign` then logs into IM, an
 * `IMLoginEvent` triggers a group join, and an `IMJoinGroupEvent` creates or reuses a
 * `ChatFragment` cached per group ID in `mChatList`. The shared fields `mShowInfo`, `openIm` and
 * `mGroupID` decide which panel and which fragment appear. `setPlayByUrl` must run before chat can
 * start, because it is where `openIm` and `mGroupID` get their values. On back, playback is
 * released, the group is quit when chat is open, and a background thread calls `IMUtils.del` for
 * every cached group key.
 */
package com.hn.catv.ui.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.event.IMJoinGroupEvent
import com.hn.catv.event.IMLoginEvent
import com.hn.catv.event.IMQuitEvent
import com.hn.catv.event.IMQuitGroupEvent
import com.hn.catv.event.LoginEvent
import com.hn.catv.event.Token
import com.hn.catv.mvp.contract.VideoDetailContract
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.VideoDetailPresenter
import com.hn.catv.player.FullScreenController
import com.hn.catv.player.Utils
import com.hn.catv.ui.im.ChatFragment
import com.hn.catv.ui.im.EmptyFragment
import com.hn.catv.ui.im.VideoInfoFragment
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.IMUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.StatusBarUtil
import com.qykj.videocontroller.component.CompleteView
import com.qykj.videocontroller.component.GestureView
import com.qykj.videocontroller.component.PrepareView
import com.qykj.videocontroller.component.TitleView
import com.qykj.videocontroller.component.VodControlView
import com.qykj.videoplayer.player.VideoView
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import kotlin.concurrent.thread
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VodDetailActivity : VodBaseActivity<VideoView<*>>(), VideoDetailContract.View {

    /**
     * Created on first access, when `initView` attaches this view. `getImSign` later uses it to
     * request the user signature.
     */
    private val mPresenter by lazy { VideoDetailPresenter() }

    private var mPlayerContainer: FrameLayout? = null

    /**
     * Set as the transition name of the player container so a shared-element transition can match
     * the container by this name.
     */
    private val VIEW_NAME_PLAYER_CONTAINER = "player_container"
    /**
     * Set in `setPlayByUrl` from `vod.openChat`, where any nonzero value means true. It gates the
     * chat toggle, the signature request and quitting the group.
     */
    private var openIm = false
    /**
     * Empty until `setPlayByUrl` runs. It is the key into `mChatList` and the group that is joined
     * and quit.
     */
    private var mGroupID: String = ""
    private var mDescription = ""
    private var mAlbumId = -1
    private var mChatInfo: ChatInfo? = null
    /**
     * True means the info panel is current. Because it starts true, the first tap on `view_info`
     * takes the chat branch when `openIm` is set.
     */
    private var mShowInfo:Boolean = true
    /**
     * Stays true until a successful `LoginEvent`. While it is true, `addChatFragment` only caches
     * the fragment and does not display it.
     */
    private var isFirstShowInfo:Boolean = true
    private var mInfoFragment: VideoInfoFragment? = null

    /**
     * One fragment per group ID, so returning to a group reuses the same `ChatFragment`. The keys
     * are also the groups that `del` removes.
     */
    private var mChatList = mutableMapOf<String, Fragment>()

    override fun initView() {
        super<VodBaseActivity>.initView()
        // Attached before any presenter call such as `getUserSign` can run.
        mPresenter.attachView(this@VodDetailActivity)
        mPlayerContainer =  findViewById(R.id.player_container)
        ViewCompat.setTransitionName(
            findViewById(R.id.player_container),
            VIEW_NAME_PLAYER_CONTAINER
        )
        val viewComment = findViewById<TextView>(R.id.view_comment)
        viewComment.text = "简介"

        // Must follow the lookup of `mPlayerContainer`, because `initVideoView` adds the video
        // view to that container. If the container is null, `addView` is skipped.
        initVideoView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        val viewInfoBtn = findViewById<TextView>(R.id.view_info)
        viewInfoBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // `mShowInfo` false means chat is currently shown, so this branch returns to info.
                // `setInfoUI` flips the flag back to true, and the info fragment, created once,
                // replaces `R.id.fragment`.
                if (!mShowInfo) {
                    setInfoUI()

                    if(mInfoFragment == null) {
                        mInfoFragment = VideoInfoFragment.getInstance(mAlbumId.toString(), findViewById<TextView>(R.id.tv_header_title).text.toString(), mDescription)
                    }
                    supportFragmentManager.beginTransaction().replace(R.id.fragment, mInfoFragment!!).commitAllowingStateLoss()

                    val imView = findViewById<RelativeLayout>(R.id.im_view)
                    imView.visibility = View.GONE

                    val viewInfo = findViewById<RelativeLayout>(R.id.info_view)
                    viewInfo.visibility = View.VISIBLE

                    val message = findViewById<LinearLayout>(R.id.chat_message_input)
                    message.visibility = View.GONE
                }
                else if(openIm) {
                    setInfoUI()
                    if(getPreference().getBoolean(Constants.KEY_LOGIN, false)) {
                        // `mGroupID` is a non-null String, so this block always runs, even for an
                        // empty ID.
                        mGroupID?.let {
                            LoggerUtils.e("==>", "${mChatList.get(it) == null} ${mChatList.size}")
                            // Builds the fragment once per group. Its argument is the `mChatInfo`
                            // that `setPlayByUrl` prepared.
                            if(mChatList.get(it) == null) {
                                var chat = ChatFragment()
                                val bundle = Bundle()
                                bundle.putSerializable(
                                    "chatInfo", mChatInfo
                                )
                                chat.arguments = bundle
                                mChatList.put(it, chat)
                            }
                            val message = findViewById<LinearLayout>(R.id.chat_message_input)
                            message.visibility = View.GONE
                            LoggerUtils.e("==>", "$it ${mChatList.size}" )
                            supportFragmentManager.beginTransaction().replace(R.id.chat_fragment, mChatList.get(it)!!).commitAllowingStateLoss()
                            val imView = findViewById<RelativeLayout>(R.id.im_view)
                            imView.visibility = View.VISIBLE

                            val viewInfo = findViewById<RelativeLayout>(R.id.info_view)
                            viewInfo.visibility = View.GONE
                        }
                    } else {
                        val message = findViewById<LinearLayout>(R.id.chat_message_input)
                        message.visibility = View.VISIBLE

                        supportFragmentManager.beginTransaction().replace(R.id.fragment, EmptyFragment()).commitAllowingStateLoss()

                        val imView = findViewById<RelativeLayout>(R.id.im_view)
                        imView.visibility = View.GONE

                        val viewInfo = findViewById<RelativeLayout>(R.id.info_view)
                        viewInfo.visibility = View.VISIBLE
                    }
                } else {
                    // No chat for this video, so `mShowInfo` and the panels stay unchanged.
                    MessageUtils.showToast("暂未开通聊天室!")
                }
            }
        })

        val message = findViewById<LinearLayout>(R.id.chat_message_input)
        // A successful login from this dialog arrives as a `LoginEvent` in `onGetLogin`.
        message.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtils.showLoginDialog(supportFragmentManager)
            }
        })
    }

    private fun initVideoView() {
        // Assigns the inherited `mVideoView`. The prepare view's play button is hidden because
        // `setPlayByUrl` starts playback directly.
        mVideoView = findViewById<VideoView<*>>(R.id.video_view)
        val controller = FullScreenController(this)
        val prepareView = PrepareView(this)
        var thumb = prepareView.findViewById<ImageView>(R.id.thumb)
        val playbtn = prepareView.findViewById<ImageView>(R.id.start_play)
        playbtn.visibility = View.GONE
        val coverUrl = intent?.getStringExtra("coverUrl")
        // The cover comes from the optional `coverUrl` intent extra and is crossfaded into the
        // prepare view's thumbnail. If the extra is absent, nothing is loaded.
        coverUrl?.let {
            Glide.with(this).load(coverUrl).transition(DrawableTransitionOptions().crossFade()).into(thumb)
        }
        controller.addControlComponent(prepareView)
        // A View can have only one parent; `addView` throws `IllegalStateException` if the view is
        // still attached elsewhere.
        Utils.removeViewFormParent(mVideoView)
        mPlayerContainer?.addView(mVideoView)
        // The inherited danmaku view is both a control component and the controller's danmaku
        // target.
        controller.addControlComponent(mDanmakuView)
        controller.setDanMuView(mDanmakuView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(TitleView(this))
        controller.addControlComponent(VodControlView(this))
        controller.addControlComponent(GestureView(this))
        // Stops the controller from following device orientation.
        controller.setEnableOrientation(false)
        mVideoView?.setVideoController(controller)
        // default scale type
        mVideoView?.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        // Danmaku starts hidden; `onConfigurationChanged` shows it only when the requested
        // orientation is not portrait.
        hideDanMu()
    }

    fun setPlayByUrl(vod: VodEntity) {
        val title = findViewById<TextView>(R.id.tv_header_title)
        title.text = vod.title
        // Releases the previous stream before the new URL is set and started.
        mVideoView?.release()
        mVideoView?.setUrl(vod.playerUrl)
        mVideoView?.start()
        openIm = vod.openChat != 0
        mGroupID = vod.groupId
        // Chat setup and sign-in run only when chat is open and this group has no cached fragment.
        // Example: `openChat` = 1 and group "g" not yet cached builds a Group `ChatInfo` and calls
        // `start()`. A later call for "g" after its fragment is cached skips both steps.
        if(mChatList.get(mGroupID) == null && openIm) {
            mChatInfo = ChatInfo()
            mChatInfo?.chatName = vod.title.toString()
            mChatInfo?.id = mGroupID
            mChatInfo?.type = TIMConversationType.Group
            start()
        }
    }

    override fun onPause() {
        // Only when finishing, the controller is detached and the reference dropped. Later `?.`
        // calls such as those in `onBackPressed` then do nothing.
        if (this.isFinishing) {
            mVideoView?.setVideoController(null)
            mVideoView = null
        }
        super.onPause()
    }

    override fun layoutId(): Int {
        return R.layout.activity_vod_detail
    }

    override fun initData() {
        StatusBarUtil.darkText(this)
        var tvTitle = findViewById<TextView>(R.id.tv_header_title)
        tvTitle.text = intent?.getStringExtra("title")
        // Missing extras fall back to an `albumId` of -1 and an empty description.
        mAlbumId = intent?.getIntExtra("albumId", -1) ?: -1
        mDescription = intent?.getStringExtra("description") ?: ""

        // Shows the info panel first, matching `mShowInfo` starting as true. The click handler
        // reuses the same fragment instance.
        if(mInfoFragment == null) {
            mInfoFragment = VideoInfoFragment.getInstance(mAlbumId.toString(), findViewById<TextView>(R.id.tv_header_title).text.toString(), mDescription)
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragment, mInfoFragment!!).commitAllowingStateLoss()

        val imView = findViewById<RelativeLayout>(R.id.im_view)
        imView.visibility = View.GONE

        val viewInfo = findViewById<RelativeLayout>(R.id.info_view)
        viewInfo.visibility = View.VISIBLE

        val message = findViewById<LinearLayout>(R.id.chat_message_input)
        message.visibility = View.GONE
    }

    private fun setInfoUI() {
        // The new value picks the layout. Only true together with `openIm` shows info. False, or
        // true without chat, shows `im_view` and swaps the two tab labels.
        mShowInfo = !mShowInfo
        if(mShowInfo && openIm) {
            findViewById<TextView>(R.id.view_info).text = "说话"
            findViewById<TextView>(R.id.view_comment).text = "简介"

            val imView = findViewById<RelativeLayout>(R.id.im_view)
            imView.visibility = View.GONE

            val viewInfo = findViewById<RelativeLayout>(R.id.info_view)
            viewInfo.visibility = View.VISIBLE
        }
        else {
            val imView = findViewById<RelativeLayout>(R.id.im_view)
            imView.visibility = View.VISIBLE

            val viewInfo = findViewById<RelativeLayout>(R.id.info_view)
            viewInfo.visibility = View.GONE


            findViewById<TextView>(R.id.view_info).text = "简介"
            findViewById<TextView>(R.id.view_comment).text = "说话"
        }
    }

    override fun start() {
        getImSign()
    }

    private fun getImSign() {
        // Requires both `openIm` and the stored login flag. The presenter answers through
        // `setSign` on success or `setErrorMsg` on failure.
        if (openIm) {
            getPreference()?.let {
                if (it.getBoolean(Constants.KEY_LOGIN, false)) {
                    mPresenter.getUserSign()
                }
            }
        }
    }

    override fun setSign(userSign: String) {
        // IM login happens only when a non-empty identifier is stored. Its outcome arrives as
        // `IMLoginEvent`.
        val identifier = getPreference()?.getString("identifier", "")
        identifier?.let {
            if (it.isNotEmpty()) {
                IMUtils.loginIM(it, userSign)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMLogin(im: IMLoginEvent) {
        // Joins whichever group `setPlayByUrl` stored last. The result comes back as
        // `IMJoinGroupEvent`.
        if (im.isLogin) {
            IMUtils.joinGroup(mGroupID)
        }
    }


    override fun setErrorMsg(errorMsg: String) {
        MessageUtils.showToast(errorMsg)
        // After 400 ms the screen closes, and the group is quit when chat is open.
        findViewById<Toolbar>(R.id.toolbar).postDelayed(object : Runnable {
            override fun run() {
                onBackPressed()
                if (openIm) {
                    IMUtils.quitGroup(mGroupID)
                }
            }

        }, 400)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMQuitGroup(im: IMQuitGroupEvent) {
        // Once the group is left, the conversation list is cleared and IM is logged out.
        if (im.isQuit) {
            ConversationProvider().clear()
            IMUtils.quitIM()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitLogin(im: IMQuitEvent) {
        im.isQuit
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMJoinGroup(im: IMJoinGroupEvent) {
        // A failed join hides the login input bar; a successful one caches, and possibly shows,
        // the chat fragment.
        if (im.isJoin) {
            addChatFragment()
        } else {
            val message = findViewById<LinearLayout>(R.id.chat_message_input)
            message.visibility = View.GONE
        }
    }

    private fun addChatFragment() {
        mGroupID?.let {
            if(mChatList.get(it) == null) {
                var chat = ChatFragment()
                val bundle = Bundle()
                bundle.putSerializable(
                    "chatInfo", mChatInfo
                )
                chat.arguments = bundle
                mChatList.put(it, chat)
            }
        }
        // Displayed only after a login on this screen. If info was current, `setInfoUI` flips
        // `mShowInfo` to false so the next `view_info` tap returns to info.
        if (!isFirstShowInfo) {
            // The tabs and the toggle flag follow the chat panel shown below.
            if (mShowInfo) setInfoUI()
            val message = findViewById<LinearLayout>(R.id.chat_message_input)
            message.visibility = View.GONE
            // The `!!` holds because an entry for `mGroupID` was put above when it was missing.
            supportFragmentManager.beginTransaction().replace(R.id.chat_fragment, mChatList.get(mGroupID)!!).commitAllowingStateLoss()
            val imView = findViewById<RelativeLayout>(R.id.im_view)
            imView.visibility = View.VISIBLE

            val viewInfo = findViewById<RelativeLayout>(R.id.info_view)
            viewInfo.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetToken(message: Token) {
        // A `Token` event with `isLogin` false prompts the login dialog.
        if(!message.isLogin) {
            DialogUtils.showLoginDialog(supportFragmentManager)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onGetLogin(message: LoginEvent) {
        // Stored before `getImSign` runs, because `getImSign` reads this flag. On login,
        // `isFirstShowInfo` is cleared so the coming group join shows chat immediately.
        getPreference().put(Constants.KEY_LOGIN, message.isLogin)
        if (message.isLogin) {
            DialogUtils.hideLoginDialog()
            isFirstShowInfo = false
            getImSign()

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Chooses danmaku from `requestedOrientation`, not from `newConfig.orientation`.
        if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            hideDanMu()
        } else {
            showDanMu()
        }
    }

    override fun onBackPressed() {
        // Playback is released before `super` closes the screen. After that the group is quit,
        // then cached groups are deleted.
        mVideoView?.let {
            mVideoView?.release()
        }
        super.onBackPressed()
        if(openIm) {
            IMUtils.quitGroup(mGroupID)
        }
        del()
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {
    }

    override fun error(code: Int) {
        // Delegates to the contract's default error handling.
        super<VideoDetailContract.View>.error(code)
    }

    private fun del(){
        // Calls `IMUtils.del` for each cached group ID off the main thread.
        thread {
            for (key in mChatList.keys) {
                IMUtils.del(key)
            }
        }
    }
}
