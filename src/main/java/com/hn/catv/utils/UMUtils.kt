/*
 * Sends analytics events through MobclickAgent.onEventObject, with one method per event, where
 * each method copies its string arguments into a map under fixed attribute keys. The object holds
 * no state, so callers pass a Context on every call and the calls can be made in any order. Each
 * event goes out as soon as its method returns from the SDK call.
 */
package com.hn.catv.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

/**
 * @desc 友盟统计工具类
 */
object UMUtils {
    /**
     * 登录成功事件
     */
    fun umEventLoginSuc(context: Context, loginType: String, userId: String) {
        // A new map is built on each call, so attributes from one event never leak into another.
        val map: MutableMap<String, Any> = HashMap()
        map["Um_Key_LoginType"] = loginType
        map["Um_Key_UserID"] = userId
        // The event id and all attribute keys are string literals, so renaming a key here changes
        // what the analytics side receives for this event.
        MobclickAgent.onEventObject(context, "Um_Event_LoginSuc", map)

    }
    /**
     * 内容点击事件
     */
    fun umEventContentClick(context: Context, name: String, id: String, channel: String, location: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["Um_Key_VideoName"] = name
        map["Um_Key_VideoID"] = id
        map["Um_Key_ExposureChannel"] = channel
        map["Um_Key_ExposureLocation"] = location
        MobclickAgent.onEventObject(context, "Um_Event_ContentClick", map)
    }
    /**
     * 观看视频
     */
    fun umEventVideoPlay(context: Context,name: String,id: String,tag: String,sourcePage: String,sourceLocation: String,
                         publisherId: String,publisherType: String,userId:String,userLevel:String,duration: String,rate:String,
                         sourceChannel:String,sourceType:String) {
        // All thirteen arguments after the context become attributes, and duration and rate are
        // stored as the strings given, with no numeric conversion.
        val map: MutableMap<String, Any> = HashMap()
        map["Um_Key_VideoName"] = name
        map["Um_Key_VideoID"] = id
        map["Um_Key_ContentTag"] = tag
        map["Um_Key_SourcePage"] = sourcePage
        map["Um_Key_SourceLocation"] = sourceLocation
        map["Um_Key_PublisherID"] = publisherId
        map["Um_Key_PublisherType"] = publisherType
        map["Um_Key_UserID"] = userId
        map["Um_Key_UserLevel"] = userLevel
        map["Um_Key_Duration"] = duration

        map["Um_Key_Rate"] = rate
        map["Um_Key_SourceChannel"] = sourceChannel
        map["Um_Key_SourceType"] = sourceType
        MobclickAgent.onEventObject(context, "Um_Event_VideoPlay", map)
    }
    /**
     * 视频分享
     */
    fun umEventVideoShare(context: Context,name: String,id: String,tag: String,shareMedia: String,
                          publisherId: String,publisherType: String,userId:String,userLevel:String) {
        // The name, id and tag keys match those of the play event, so the two events can be joined
        // on the same video attributes.
        val map: MutableMap<String, Any> = HashMap()
        map["Um_Key_VideoName"] = name
        map["Um_Key_VideoID"] = id

        map["Um_Key_ContentTag"] = tag
        map["Um_Key_ShareMedia"] = shareMedia
        map["Um_Key_PublisherID"] = publisherId
        map["Um_Key_PublisherType"] = publisherType
        map["Um_Key_UserID"] = userId
        map["Um_Key_UserLevel"] = userLevel
        MobclickAgent.onEventObject(context, "Um_Event_VideoShare", map)
    }
    /**
     * 搜索结果（当前不上报任何数据）
     */
    fun umEventSearchClick(context: Context, searchKeyword: String, searchPortal: String, channel: String) {
    }

}
