/*
 * Fetches a play address for a channel, optionally bounded by start and end times. sTime and eTime
 * may be null and are forwarded unchanged.
 */
package com.hn.catv.mvp.model

import com.hn.catv.mvp.model.bean.PlayUrl
import com.hn.catv.net.RetrofitManager
import com.hn.catv.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class PlayModel{
    /**
     *  获取视频播放地址
     */
     fun getPlayUrl(type: String, channelId:String,sTime:String?,eTime:String?): Observable<PlayUrl> {
        return   RetrofitManager.service.getPlayUrl(type, channelId,sTime,eTime).compose(SchedulerUtils.ioToMain())
    }
}
