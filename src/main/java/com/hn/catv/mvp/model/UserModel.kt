/*
 * Sends profile edits and fetches member info through the service, composing each Observable with
 * SchedulerUtils.ioToMain().
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.MemberInfo
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

import okhttp3.MultipartBody

class UserModel {
    /**
     * Both parts are nullable and are handed to service.editInfo unchanged.
     */
    fun editInfo(nickName: MultipartBody.Part?, headImg: MultipartBody.Part?): Observable<Boolean> {
        return RetrofitManager.service.editInfo(nickName,
                headImg).compose(SchedulerUtils.ioToMain())
    }

    fun getInfo(): Observable<MemberInfo> {
        return RetrofitManager.service.getInfo().compose(SchedulerUtils.ioToMain())
    }
}
