/*
 * Holds one program item whose fields cover live, on-demand, news and activity content in a single
 * shape, plus mutable flags for list and player state. The contentType value serves both as the
 * adapter's view type and as the switch that picks the playable address. For types 3 and 4,
 * playerUrl returns the broadcast stream directly. For every other type, it parses the url field
 * as JSON into VideoUrl. Nothing is cached: each read of playerUrl or urls parses url again with a
 * new Gson instance.
 */
package com.hn.catv.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import java.io.Serializable

/**
 * class note:节目
 */
data class VodEntity(
    //共有参数
    val columnId: Int,
    val channelTitle: String,
    val descHead: String,
    val contentType: Int,
    val cTime: String,
    val description: String,
    val state: Int,
    //====================================================直播=====================================================//
    //标题--共有
    val title: String,
    //广播流地址
    val broadcast: String,
    val cover: String,
    val icon: String,
    //直播id
    val liveId: Int,
    //直播状态  1==>直播  0==>未直播   2==>直播结束
    val liveStatus: Int,
    val program: String,
    //直播大屏弹幕房间号
    val roomId: String,
    //开启与用户交流 1：开启 ；
    val openChat: Int,
    //直播间用户群组id
    val groupId: String,
    //====================================================点播=====================================================//
    val albumId: Int,
    val ascription: Int,
    val charge: Int,
    val coverUrl: String,
    val director: String,
    //标题--共有
    val name: String,
    val performer: String,
    val pubTime: Long,
    val region: String,
    val updateExplain: String,
    val videoNumber: Int,
    val videoState: Int,
    val years: Int,

    //====================================================资讯/资讯视频=====================================================//

    val duration: String,
    val fileId: String,
    val newsId: Int,
    //缩略图
    val picMinivideo: String,
    val shareLink: String,
    val url: String,
    //==================================================活动================================================================//
    val activityId: String,
    val startTime: String,
    val endTime: String,
    val channelId: String,
    /**=================自定义=================*/
    var follow: Boolean,//关注
    var join: Boolean,//参加活动
    var count: Int,//统计魔法值
    var screen: Boolean,//是否小屏状态
    var top: Boolean, //是否置顶
    var check: Boolean,//是否选中
    var checkShow: Boolean,//是否显示选中框
    var playMode: String,//多清晰度的时候，选则了哪一种文件
    var joinNum: Long//参与人数
) : Serializable, MultiItemEntity {
    /**
     * The multi-item adapter uses contentType unchanged as the view type, so items with equal
     * contentType share one layout.
     */
    override fun getItemType(): Int {
        return contentType
    }

    val playerUrl: String get() {
        return when (contentType) {
            // 类型 3、4 直接播放广播流地址
            3, 4 -> broadcast
            else -> {
                // Every type other than 3 and 4 reads url as JSON, so url must hold a VideoUrl
                // object for those types. For example, contentType 1 takes this branch and returns
                // the HD entry's url.
                val urls = Gson().fromJson(url, VideoUrl::class.java)
                urls.HD.url
            }
        }
    }

    /**
     * Returns the whole parsed VideoUrl, so callers can choose an entry other than HD, for example
     * the one named by playMode.
     */
    val urls: VideoUrl? get() {
        return Gson().fromJson(url, VideoUrl::class.java)
    }
}
