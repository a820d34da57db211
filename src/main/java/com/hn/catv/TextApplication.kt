/*
 * Base Application that applies an app-wide font scale to activities. onCreate reads the saved
 * scale from the Preference named by Constants.mspName. Once a subclass registers this object for
 * lifecycle callbacks, each created activity gets that scale in its resource configuration and
 * stays in a list until it is destroyed. setAppFontSize pushes a new scale to every listed
 * activity except SettingActivity, recreates those activities and saves the scale so it lasts
 * across restarts. The class also installs MultiDex and can check whether the code runs in the
 * main process.
 */
package com.hn.catv

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import androidx.multidex.MultiDex
import com.hn.catv.ui.activity.SettingActivity
import com.hn.catv.utils.Preference
import java.util.ArrayList

/**
 * 用于修改项目中所有activity的字体大小
 */
abstract class TextApplication : Application(), Application.ActivityLifecycleCallbacks {

    private var fontScale: Float = 0F
    /**
     * This is set in onCreate and serves only as a sign that onCreate has run.
     */
    private var textApplication: TextApplication? = null

    private var preference: Preference? = null

    /**
     * Holds live activities in creation order; it is created at construction and never reassigned.
     */
    private val activityList: MutableList<Activity>? = ArrayList()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing in attachBaseContext lets classes in secondary dex files load before onCreate
        // runs.
        MultiDex.install(this)
    }

    /**
     * Matches this pid against running processes and requires the process name to equal the
     * package name, so a process with a suffixed name returns false.
     */
    protected fun isMainProcess(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = packageName
        val myPid = Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName)
                return true
        }
        return false
    }

    override fun onCreate() {
        super.onCreate()
        preference = Preference.getInstance(this, Constants.mspName)
        textApplication = this
        // preference must be assigned before this call; otherwise getFontScale falls back to 1.
        fontScale = getFontScale()
    }

    private fun getFontScale(): Float {
        return if (textApplication != null && preference != null) {
            // If no value has been stored, the scale is 1, which means unscaled text.
            preference!!.getFloat("fontScale", 1f)
        } else 1f
    }

    override fun onActivityDestroyed(activity: Activity) {
        //当activity被销毁时，将它从list中移除
        if (activityList != null)
            activityList.remove(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        //更新当前activity的字体大小
        val resources = activity.resources
        if (resources != null) {
            // The configuration is rewritten only when it differs, e.g. a saved 1.15 against the
            // current 1.0 sets it to 1.15 before the activity inflates its views.
            if (resources.configuration.fontScale != fontScale) {
                val configuration = resources.configuration
                configuration.fontScale = fontScale
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
        //将新创建的Activity添加到list中
        if (activityList != null)
            activityList.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * 在设置界面修改app内activity的字体大小
     */
    fun setAppFontSize(fontScale: Float) {
        if (textApplication != null) {
            if (activityList != null) {
                for (activity in activityList) {
                    // 排除设置界面，字体大小不受影响
                    if (activity is SettingActivity) continue
                    val resources = activity.resources
                    if (resources != null) {
                        val configuration = resources.configuration
                        configuration.fontScale = fontScale
                        resources.updateConfiguration(configuration, resources.displayMetrics)
                        // Recreating the activity re-inflates its views with the new scale;
                        // SettingActivity is skipped and keeps its current size.
                        activity.recreate()
                        //重启APP后字体大小不变
                        if (fontScale != this.fontScale) {
                            this.fontScale = fontScale
                            preference?.put("fontScale", fontScale)
                        }
                    }
                }
            }
        }
    }

}
