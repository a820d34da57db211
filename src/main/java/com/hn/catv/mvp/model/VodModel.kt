/*
 * Fetches the further VOD entries for one album id, returning the service's list Observable
 * composed with SchedulerUtils.ioToMain().
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class VodModel {
    fun getMoreVod(albumId: String): Observable<List<VodEntity>> {
        return RetrofitManager.service.getMoreVod(albumId).compose(SchedulerUtils.ioToMain())
    }
}
