/*
 * Reads the saved refresh token from the "HNTV" preference store and passes it to the service's
 * refreshToken call, composed with SchedulerUtils.ioToMain().
 */
package com.hn.catv.mvp.model

import com.hn.catv.MyApplication
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils
import com.hn.catv.utils.Preference

import io.reactivex.Observable

class TokenModel {
    private val preference: Preference by lazy {
        Preference.getInstance(MyApplication.context, "HNTV")
    }

    fun refreshToken(): Observable<Any> {
        // A null result falls back to an empty string, so refreshToken always gets a non-null
        // argument.
        val refreshToken = preference.getString("refreshToken", "") ?: ""
        return RetrofitManager.service.refreshToken(refreshToken)
                .compose(SchedulerUtils.ioToMain())
    }
}
