package com.hn.catv.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUtils {
    /**
     * web:
     * http/https
     * 组成：网址 + 标题 + 是否隐藏toolbar
     */
    fun goWebActivity(context: Context, url: String, title: String, hideToolbar: String?) {
        // An empty url exits without any log, unlike goARouteUI.
        if (url.isEmpty())
            return
        val packageManager = context.packageManager
        // url and title are encoded, so their own '&', '#' and '?' stay inside their values.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("app://hntv/WebUI?url=${Uri.encode(url)}&title=${Uri.encode(title)}&toolbar=$hideToolbar"))
        val activities = packageManager.queryIntentActivities(intent, 0)
        // Starting only after a match avoids ActivityNotFoundException; when nothing matches, the
        // call does nothing and gives no feedback.
        val isIntentSafe = activities.isNotEmpty()
        if (isIntentSafe) {
            context.startActivity(intent)
        }
    }

    fun goARouteUI(context: Context, link: String) {
        if (link.isEmpty()) {
            LoggerUtils.e("==>>", "路由配置为空！")
            return
        }
        val packageManager = context.packageManager
        // The link is parsed exactly as given, so it must already be a complete, correctly encoded
        // URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val activities = packageManager.queryIntentActivities(intent, 0)
        val isIntentSafe = activities.isNotEmpty()
        if (isIntentSafe) {
            context.startActivity(intent)
        }
    }
}
