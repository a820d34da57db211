/*
 * Sends an SMS code by making the same sendSms call, with the same arguments, as LoginModel.send.
 */
package com.hn.catv.mvp.model

import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class SmsModel{
    fun send(phone: String, type: Int):Observable<Boolean>{
       return RetrofitManager.service.sendSms(phone, type).compose(SchedulerUtils.ioToMain())
    }
}
