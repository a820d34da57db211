package com.hn.catv.mvp.model.bean

/**
 *  专辑实体
 * albumId - 专辑id
 * ascription - 过滤标签
 * cTime - 专辑创建时间
 * charge - 是否收费
 * columnId - 专辑所属版块
 * coverUrl - 专辑封面地址
 * description - 描述
 * director - 导演
 * name - 专辑名称
 * performer - 主演
 * publishTime - 专辑上架时间
 * state - 专辑状态
 * updateExplain - 具体更新情况
 * videoNumber - 视频数量
 * years - 专辑发行年份
 */
data class Album(
    val albumId: Int,
    val ascription: Int,
    val cTime: Long,
    val charge: Int,
    val columnId: Int,
    val coverUrl: String,
    val description: String,
    val director: String,
    val name: String,
    val performer: String,
    val publishTime: String,
    val region: String,
    val state: Int,
    val updateExplain: String,
    val videoNumber: Int,
    val years: Int
)
