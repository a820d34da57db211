/*
 * Shows a carousel of ads from the "ad_list" extra, then opens MainActivity by one of four routes:
 * tapping an ad (which passes its type and link), the enter button, the skip button, or a 2.5
 * second timer started in start(). The first route taken sets interrupt, which stops the skip
 * button, the enter button and the timer from opening MainActivity again. start() also launches a
 * service in this app's package. runActivity skips this screen when there are no ads.
 */
package com.hn.catv.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import cn.bingoogolapple.bgabanner.BGABanner
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.mvp.model.bean.ActionLink
import com.hn.catv.mvp.model.bean.Ad
import com.hn.catv.utils.ILoadUtils
import com.hn.catv.utils.LoggerUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_guide.*
import java.io.Serializable

class GuideActivity : BaseActivity() {
    /**
     * Set when an ad is tapped or MainActivity is opened, so the pending auto-redirect and skip
     * button do not open MainActivity a second time.
     */
    private var interrupt = false
    override fun initData() {
        // 获取广告设置
        val list = intent.getSerializableExtra("ad_list") as MutableList<Ad>
        // 1. 设置轮播的内容
        setAdUi(list)
        // 2. 当Android版本大于等于21时，这里避免底部虚拟键盘挤压内容或覆盖内容--不延伸到虚拟键盘的区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
                val defaultInsets =
                    v.onApplyWindowInsets(insets)
                // The top inset becomes 0 so content draws under the transparent status bar. The
                // left, right and bottom insets are kept so nothing sits behind the navigation
                // bar.
                defaultInsets.replaceSystemWindowInsets(defaultInsets.systemWindowInsetLeft,
                    0,
                    defaultInsets.systemWindowInsetRight,
                    defaultInsets.systemWindowInsetBottom)
            }
            ViewCompat.requestApplyInsets(decorView)
            window.statusBarColor =
                ContextCompat.getColor(this, android.R.color.transparent)
        }
    }


    override fun initView() {
        banner_guide_foreground.setEnterSkipViewId(R.id.btn_guide_enter, R.id.tv_guide_skip)
        tv_guide_skip?.setOnClickListener { redirectToMainActivity() }
    }

    override fun start() {
        val intent = Intent()
        intent.action = "com.hn.catv"
        // From Android 5 on, implicit intents cannot start services, so the package is set to make
        // this one resolve inside the app.
        intent.setPackage("com.hn.catv")
        val options = Bundle()
        options.putString("taskName", "XGPush")
        intent.putExtras(options)
        startService(intent)

        // 3. 2.5秒后，自动进入Main界面
        banner_guide_foreground.postDelayed({ redirectToMainActivity() }, 2500)
    }

    /**
     * 设置广告UI
     */
    private fun setAdUi(initInfo: List<Ad>) {
        val imageUrls: MutableList<Any?> = ArrayList()
        val tips: MutableList<String> = ArrayList()
        //拿到数据
        Observable.fromIterable(initInfo).subscribe { ad: Ad ->
            imageUrls.add(ad.img)
            //隐藏标题
            tips.add("")
        }
        val banner =
            findViewById<BGABanner>(R.id.banner_guide_foreground)
        banner.setAutoPlayAble(false)
        //绑定数据
        banner.setData(imageUrls, tips)
        banner.setAdapter(BGABanner.Adapter<View, Any> { banner, _, model, position ->
            //绑定bitmap
            ILoadUtils.load(this, model.toString(), banner.getItemImageView(position))
        })
        //点击事件
        btn_guide_enter?.setOnClickListener { redirectToMainActivity() }
        banner_guide_foreground?.setDelegate(
            BGABanner.Delegate { _: BGABanner?, _: View?, _: Any?, position: Int ->
                interrupt = true
                // Positions line up with initInfo because imageUrls was filled with one entry per
                // ad, in the same order. interrupt is set first so the pending timer and the skip
                // button do nothing.
                val ad = initInfo[position]
                MainActivity.runActivity(this@GuideActivity, ad.type, ad.link)
                finish()
            })
    }


    private fun redirectToMainActivity() {
        LoggerUtils.e("==>>", "是否自动进入$interrupt")
        // The first caller wins: skip, enter or the 2.5 s timer opens MainActivity with
        // ActionLink.NO and an empty link, and later calls only log.
        if (!interrupt) {
            interrupt = true
            MainActivity.runActivity(this, ActionLink.NO.actionType, "")
            finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_guide
    }

    companion object {
        fun runActivity(context: Context, list: List<Ad>) {
            // With no ads, MainActivity is started directly without extras and this screen is
            // never shown.
            if (list.isEmpty()) {
                val intent = Intent(context, MainActivity::class.java)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, GuideActivity::class.java)
                intent.putExtra("ad_list", list as Serializable)
                context.startActivity(intent)
            }
        }
    }
}
