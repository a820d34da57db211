/*
 * Application entry point that keeps the application context in a static property and starts
 * libraries at launch. onCreate first runs TextApplication's setup, which loads the saved font
 * scale. It then registers itself for activity lifecycle callbacks and initialises logging, DLNA,
 * display and message helpers, the video player factory, analytics, push and QR code support. The
 * notification callback and the chat UI kit are set up only in the main process. Other classes
 * reach the context through the companion, and reading it throws until onCreate has assigned it.
 */
package com.hn.catv

import android.content.Context
import android.util.Log
import com.hn.catv.player.TsPlayerFactory
import com.hn.catv.utils.DisplayManager
import com.hn.catv.utils.MessageUtils
import com.hn.screen.DlnaApp
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.qykj.videoplayer.player.VideoViewConfig
import com.qykj.videoplayer.player.VideoViewManager
import com.squareup.leakcanary.RefWatcher
import com.tencent.android.tpush.XGNotifaction
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.android.tpush.XGPushNotifactionCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.config.GeneralConfig
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.uuzuche.lib_zxing.activity.ZXingLibrary
import kotlin.properties.Delegates

class MyApplication : TextApplication() {

    private var refWatcher: RefWatcher? = null

    companion object {

        /**
         * Renaming the getter to context() keeps it from clashing on the JVM with the explicit
         * getContext() below.
         */
        @get:JvmName("context")
        var context: Context by Delegates.notNull()
            private set

        fun getContext(): Context = context

        /**
         * Throws ClassCastException if the application context is not a MyApplication.
         */
        fun getRefWatcher(context: Context): RefWatcher? {
            val application = context.applicationContext as MyApplication
            return application.refWatcher
        }

    }

    override fun onCreate() {
        super.onCreate()
        // The context is assigned first so that the later init calls, getConfigs and
        // Context.showToast can read it.
        context = applicationContext
        // TextApplication implements the callbacks. Without this registration, new activities
        // would not get the saved font scale and the activity list would stay empty, so
        // setAppFontSize would change nothing.
        registerActivityLifecycleCallbacks(this)


        initConfig()
        DlnaApp.init(this)
        DisplayManager.init(this)
        MessageUtils.init(this)

        setVideoConfig()

        //初始化统计分析sdk
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        XGPushConfig.enableDebug(this, false)

        if (isMainProcess()) {
            // 初始化腾讯云通信
            XGPushManager.setNotifactionCallback(object : XGPushNotifactionCallback {
                // Logs the notification, then calls doNotify so that it proceeds.
                override fun handleNotify(notifaction: XGNotifaction) {
                    Log.i("test", "处理信鸽通知：$notifaction")
                    // 获取标签、内容、自定义内容
                    notifaction.title
                    notifaction.content
                    notifaction.customContent

                    notifaction.doNotify()
                }
            })
            // TUIKit receives the configs that getConfigs has just adjusted.
            TUIKit.init(this, 1400348051, getConfigs())
        }

        ZXingLibrary.initDisplayOpinion(this)

    }

    /**
     * Replaces generalConfig on the object that TUIKit.getConfigs returns, with read status hidden
     * and the cache in the app's files directory, then returns TUIKit.getConfigs() again.
     */
    private fun getConfigs(): TUIKitConfigs {
        val configs = TUIKit.getConfigs()
        configs.generalConfig = GeneralConfig().apply {
            isShowRead = false
            // Here context is the companion property, which onCreate has already set.
            appCacheDir = context.filesDir.path
        }
        return TUIKit.getConfigs()
    }

    /**
     * Installs TsPlayerFactory as the player factory for video views, with the player's logging
     * off.
     */
    private fun setVideoConfig() {
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(TsPlayerFactory.create())
                .build()
        )
    }

    private fun initConfig() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)  // 是否显示线程信息
            .methodCount(0)         // 方法显示数量
            .methodOffset(7)        // 隐藏内部方法调用到偏移量
            .tag("hu-nan")   // 每个日志的全局标记。（可选type:String）
            .build()

        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            // Returning false makes this adapter drop every Logger call, so the format settings
            // above have no visible effect.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })

    }
}
