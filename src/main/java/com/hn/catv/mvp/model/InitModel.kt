/*
 * Fetches start-up content by key (ads, navigation entries and an HTML block) through three
 * service calls composed with SchedulerUtils.ioToMain.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.Ad
import com.hn.catv.mvp.model.bean.HTML
import com.hn.catv.mvp.model.bean.Nav
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils
import io.reactivex.Observable

class InitModel {
    /**
     * 首页广告获取请求
     */
    fun getAdWithKey(key: String): Observable<List<Ad>> {
        // The key is forwarded as given; the ad list comes from the service's getInit.
        return RetrofitManager.service.getInit(key)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 首页导航
     */
    fun getNavWithKey(key: String): Observable<List<Nav>> {
        return RetrofitManager.service.getNav(key)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 根据key获取HTML内容
     */
    fun getHtmlWithKey(key: String): Observable<HTML> {
        // Unlike the other two methods, this yields a single HTML object, not a list.
        return RetrofitManager.service.getHtml(key)
            .compose(SchedulerUtils.ioToMain())
    }
}
