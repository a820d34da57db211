/*
 * Refreshes the auth token when the stored expiry time has passed, using the "refreshToken" value
 * kept in the "HNTV" preferences. On success the whole response is saved with putObject, and a new
 * expiry is written as the current time plus the response's expire value. Failures are ignored, so
 * the stored values stay as they were. Because a missing "expire" reads as 0, a first run counts
 * as expired.
 */
package com.hn.catv.service

import android.app.IntentService
import android.content.Intent
import com.hn.catv.net.RetrofitManager
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.Preference
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Description:token刷新服务
 */
class MTokenService : IntentService {

    constructor() : super("ToKenService")
    constructor(name: String?) : super(name)

    private var preference: Preference = Preference.getInstance(this, "HNTV")

    override fun onHandleIntent(intent: Intent?) {
        if (isExpire()) {
            // The empty default, together with the isNullOrEmpty check, skips the network call
            // when no refresh token is stored.
            val refreshToken = preference.getString("refreshToken", "")
            LoggerUtils.e("MTokenService", "Token 过期了，需要刷新一下")
            if (!refreshToken.isNullOrEmpty()) {
                RetrofitManager.service
                        .refreshToken(refreshToken.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({
                            LoggerUtils.e("MTokenService", "刷新成功了")
                            preference.putObject(it)
                            // expire is added directly to currentTimeMillis, so it is treated as
                            // milliseconds; for example, 3600000 sets the expiry one hour from
                            // now.
                            preference.put("expire", System.currentTimeMillis() + it.expire)
                        }, {
                            // refresh failures are ignored
                        })
            }
        } else {
            LoggerUtils.e("MTokenService", "Token 没有过期")
        }
    }

    private fun isExpire(): Boolean {
        val expire = preference.getLong("expire", 0L)
        // Uses a strict comparison, so an expiry equal to the current millisecond still counts as
        // valid, and one 1 ms in the past counts as expired.
        return System.currentTimeMillis() - expire > 0L
    }
}
