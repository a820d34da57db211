/*
 * Opens the page named in the launching intent's url parameter inside a WebView, with a progress
 * bar and an optional toolbar. The pages can call a JavaScript object named "App", which closes
 * the screen, returns the stored token and card number, and posts an activation event. The object
 * is added only when the page's host matches the configured API host, and it is removed on
 * navigation to any other host. Links that are not http or https are handed to another app, if one
 * can open them.
 */
package com.hn.catv.ui.activity

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hn.catv.R
import com.hn.catv.event.ActivationSuccess
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.Preference
import com.hn.catv.utils.StatusUtils
import kotlinx.android.synthetic.main.activity_web_view.*
import org.greenrobot.eventbus.EventBus

class WebViewActivity : ZXingActivity() {
    /**
     * These three fields are filled from the query parameters of the intent's data URI. They stay
     * empty when the intent has no data.
     */
    var mUrl = ""
    var mTitle = ""
    var toolbarView = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        StatusUtils.setLightStatusBar(this,true,false)
        initData()
        // The bridge hands out the token and the card number: only the backend's own pages get it.
        if (isTrusted(mUrl)) wvContainer.addJavascriptInterface(this,"App")
        //启用支持javascript
        val settings = wvContainer.settings
        // The JavaScript bridge needs JavaScript enabled.
        settings.javaScriptEnabled = true
        //开启DOM
        wvContainer.settings.domStorageEnabled = true
        //启用支持缩放
        wvContainer.settings.setSupportZoom(true)
        wvContainer.settings.builtInZoomControls = true
        //WebView加载页面
        wvContainer.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                pbProgress.progress = newProgress
                if (newProgress >= 100) {
                    // The progress bar hides one second after loading reaches 100.
                    pbProgress.postDelayed({ pbProgress.visibility = View.GONE }, 1000)
                }
            }
        }
        wvContainer?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {  // 如果是http或者https请求，则在WebView里面加载
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Nothing in this class adds the bridge back once it has been removed.
                    if (!isTrusted(url)) view.removeJavascriptInterface("App")
                    view?.loadUrl(url)
                } else {  // 如果是其它类型的请求则进行一次判断
                    val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Starts the activity only if some app resolves the intent.
                    val list: MutableList<ResolveInfo?> = packageManager.queryIntentActivities(intent, 0)
                    if(list.isNotEmpty()){
                        startActivity(intent)
                    }
                }
                // Returning true means this method handles every navigation itself.
                return true
            }
        }
        wvContainer.loadUrl(mUrl)
    }

    @JavascriptInterface
    fun closeUI() {
        finish()
    }

    @JavascriptInterface
    fun getUserToken(): String {
        // Returns an empty string when the preference store or the key is null.
        return Preference.getInstance(this,"HNTV")?.getString("token") ?: ""
    }

    @JavascriptInterface
    fun getCaNumber(): String {
        return Preference.getInstance(this,"HNTV")?.getString("smartCardCode") ?: ""
    }

    @JavascriptInterface
    fun activationSuccess(message:String) {
        // Posts the activation event with the page's message, then closes this screen.
        EventBus.getDefault().post(ActivationSuccess(message))
        finish()
        LoggerUtils.e("..","--")
    }

    /**
     * Only the hosts are compared, so a path or scheme difference still counts as trusted. The API
     * host comes from the "catv.api" system property, or from a built-in fallback address when the
     * property is unset.
     */
    private fun isTrusted(url: String) =
        Uri.parse(url).host == Uri.parse(System.getProperty("catv.api") ?: "https://api-test.example/").host

    fun initData() {
        pbProgress.max = 100
        toolbar.setNavigationOnClickListener { closeUI() }
        intent.data?.let {
            mUrl = it.getQueryParameter("url") ?: ""
            mTitle= it.getQueryParameter("title") ?: ""
            toolbarView= it.getQueryParameter("toolbar") ?: ""
        }
        // Any non-empty toolbar parameter hides the toolbar and recolors the status bar.
        if (toolbarView.isNotEmpty()) {
            StatusUtils.setStatusBarColor(this,R.color.C598EE9)
            toolbarLayout.visibility = View.GONE
        } else {
            toolbarLayout.visibility = View.VISIBLE
        }
        tv_header_title.text = mTitle
    }
}
