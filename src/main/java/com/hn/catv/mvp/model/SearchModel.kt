/*
 * Serves the search screen. Hot words come from getHotWord with the fixed key "app_init_search",
 * and results come from getSearchData for the given words, page and size. Both calls pass through
 * SchedulerUtils.ioToMain().
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class SearchModel{
    /**
     * 获取接口热词
     */
     fun requestHotWordData(): Observable<List<String>> = RetrofitManager.service.getHotWord("app_init_search").compose(SchedulerUtils.ioToMain())



    /**
     * 获取搜索结果列表
     */
     fun getSearchResult(words:String,page:String,size:String) :Observable<BaseList<VodEntity>>  {
        return RetrofitManager.service.getSearchData(words,page,size).compose(SchedulerUtils.ioToMain())

    }

}
