/*
 * Screen that maps on-screen remote buttons to IR key codes sent through CIRdeal.transmitKey.
 * initView wires the toolbar's navigation icon to finish() and each button's click to a fixed key
 * code. initData styles the status bar and toolbar and sets the title. Each findViewById result
 * goes through ?.let, so a button missing from the layout is skipped.
 */
package com.hn.catv.remote

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.utils.StatusBarUtil
import com.hn.catv.utils.StatusUtils

class RemoteControlActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_remote_control
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar)?.let{
            it.setNavigationOnClickListener {
                finish()
            }
        }
        //电源键
        findViewById<ImageView>(R.id.power)?.let {
            it.setOnClickListener {
                // Each key code is reduced to its low byte inside CIRdeal; 220 is binary 11011100,
                // sent as 00111011 followed by its reversed complement, 11000100.
                CIRdeal.transmitKey(this,220)
            }
        }
        //主页
        findViewById<ImageView>(R.id.home)?.let {
            it.setOnClickListener {

            }
        }
        //方向键
        findViewById<ImageView>(R.id.menu_up)?.let {
            it.setOnClickListener {
                CIRdeal.transmitKey(this,202)
            }
        }
        findViewById<ImageView>(R.id.menu_enter)?.let {
            it.setOnClickListener {
                CIRdeal.transmitKey(this,206)
            }
        }
        findViewById<ImageView>(R.id.menu_left)?.let {
            it.setOnClickListener {

                // Left sends 153 (10011001), whose bit reversal is the same 10011001, so it goes
                // out unchanged.
                CIRdeal.transmitKey(this,153)
            }
        }
        findViewById<ImageView>(R.id.menu_right)?.let {
            it.setOnClickListener {

                CIRdeal.transmitKey(this,193)
            }
        }
        findViewById<ImageView>(R.id.menu_down)?.let {
            it.setOnClickListener {

                CIRdeal.transmitKey(this,210)
            }
        }
        //上翻页，下翻页
        findViewById<ImageView>(R.id.vod_before)?.let {
            it.setOnClickListener {
                CIRdeal.transmitKey(this,133)
            }
        }
        findViewById<ImageView>(R.id.vod_next)?.let {
            it.setOnClickListener {
                CIRdeal.transmitKey(this,134)
            }
        }
        //音量+,-
        findViewById<ImageView>(R.id.volume_up)?.let {
            it.setOnClickListener {

                CIRdeal.transmitKey(this,128)
            }
        }
        findViewById<ImageView>(R.id.volume_down)?.let {
            it.setOnClickListener {

                CIRdeal.transmitKey(this,129)
            }
        }
        //菜单 返回键
        findViewById<ImageView>(R.id.menu)?.let {
            it.setOnClickListener {
                CIRdeal.transmitKey(this,130)
            }
        }
        findViewById<ImageView>(R.id.back)?.let {
            it.setOnClickListener {
                CIRdeal.transmitKey(this,197)
            }
        }
    }

    override fun initData() {
        StatusBarUtil.darkText(this)
        StatusUtils.setStatusBarColor(this, R.color.E4F0FA)
        findViewById<TextView>(R.id.tv_header_title)?.text = "遥控器"
        // Unlike the optional lookups above, this call is not null-safe, so the layout must
        // contain R.id.toolbar or initData throws.
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor("#E4F0FA"))
    }

    override fun start() {
    }
    companion object {
        /**
         * Starts this screen with an explicit Intent from the given context; no extras are passed.
         */
        fun runActivity(context: Context) {
            context.startActivity(Intent(context, RemoteControlActivity::class.java))
        }
    }
}
