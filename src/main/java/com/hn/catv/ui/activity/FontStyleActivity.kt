/*
 * Lets the user pick one of three text sizes on a FontResizeView and previews each one on
 * mTextView, but saves the choice only when the exit dialog is confirmed. The listener set in
 * initView keeps mFontStyle current. showQuiteDialog reads it at confirm time, stores it with its
 * scale, then closes the activities and kills the app's processes so the size applies on the next
 * launch. The restart button and the back key both lead to that dialog.
 */
package com.hn.catv.ui.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.dialog.QuiteDialog
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.Preference
import com.hn.catv.utils.StatusBarUtil
import com.hn.catv.view.FontResizeView
import kotlinx.android.synthetic.main.activity_font_style.*
import kotlin.system.exitProcess

class FontStyleActivity : BaseActivity() {
    override fun initData() {
        StatusBarUtil.darkText(this)
        // The navigation arrow leaves without saving, so a size picked on the slider is dropped.
        toolbar.setNavigationOnClickListener { finish() }

        tv_header_title.text = "修改字体大小"

        mReStart?.setOnClickListener { showQuiteDialog() }
    }

    /**
     * Index of the chosen size, from 0 to 2. It starts at 1, so confirming without touching the
     * slider stores 1 and a fontScale of (13 + 6) / 19 = 1.0.
     */
    private var mFontStyle = 1
    private fun showQuiteDialog() {
        //退出
        val dialog = QuiteDialog.newInstance()
        dialog.mWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.mGravity = Gravity.CENTER
        dialog.tvContent = "将立即退出，再次进入即可改变"
        dialog.quiteClick {
            preference.put("fontStyle", mFontStyle)
            // TextApplication applies "fontScale" at the next start: the chosen size over the
            // standard 19 sp, as the preview shows it (13/19, 1, 25/19).
            Preference.getInstance(this, Constants.mspName).put("fontScale", (13 + 6 * mFontStyle) / 19f)
            dialog.dismissAllowingStateLoss()
            killApp()
        }
        dialog.show(supportFragmentManager, "quiteDialog")
    }

    @MainThread
    fun killApp() {
        // Runs 200 ms later on the main thread, after the dialog dismissal has been queued.
        // finishAffinity closes this task's activities before the processes are killed.
        toolbar?.postDelayed({
            finishAffinity()
            killAppProcess()
        }, 200)
    }

    private fun killAppProcess() {
        //注意：不能先杀掉主进程，否则逻辑代码无法继续执行，需先杀掉相关进程最后杀掉主进程
        val mActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val mList = mActivityManager.runningAppProcesses
        for (runningAppProcessInfo in mList) {
            if (runningAppProcessInfo.pid != Process.myPid()) {
                Process.killProcess(runningAppProcessInfo.pid)
            }
        }
        Process.killProcess(Process.myPid())
        // exitProcess ends the JVM if the current process is still running after killProcess.
        exitProcess(0)
    }


    override fun initView() {
        fontResizeView.setOnFontChangeListener(object : FontResizeView.OnFontChangeListener {
            override fun onFontChange(size: Float) {
                mTextView.textSize = size
                LoggerUtils.e("==>", size.toString())
                // Floats are matched exactly: 13, 19 and 25 sp give 0, 1 and 2, and any other
                // size, such as 16f, is stored as 1.
                mFontStyle = when (size) {
                    13f -> 0
                    19f -> 1
                    25f -> 2
                    else -> 1
                }
            }
        })
    }

    /**
     * Back does not finish directly; it opens the same confirm dialog as the restart button.
     */
    override fun onBackPressed() {
        showQuiteDialog()
    }

    override fun layoutId(): Int {
        return R.layout.activity_font_style
    }

    override fun start() {
    }

    companion object {
        //入口
        fun runActivity(context: Context) {
            val intent = Intent(context, FontStyleActivity::class.java)
            context.startActivity(intent)
        }
    }
}
