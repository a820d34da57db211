/*
 * Covers the login flow: requesting an SMS code, logging in with phone and code, and logging out
 * with a refresh token. Each is a single service call composed with SchedulerUtils.ioToMain().
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.UserBean
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class LoginModel {
    /**
     * 获取短信验证码
     */
    fun send(phone: String, type: Int): Observable<Boolean>  {
        return RetrofitManager.service.sendSms(phone, type).compose(SchedulerUtils.ioToMain())

    }

    /**
     * 登录
     */
    fun login(phone: String,  code: String,  type: Int,pushToken: String?): Observable<UserBean> {
        // pushToken may be null and is forwarded as is.
        return RetrofitManager.service.login(phone, code, type, pushToken).compose(SchedulerUtils.ioToMain())
    }


    /**
     * 退出登录
     */
    fun logout( refreshToken :String):Observable<Any>{
       return  RetrofitManager.service.logout(refreshToken).compose(SchedulerUtils.ioToMain())
    }

}
