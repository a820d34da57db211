package com.hn.catv.mvp.model.bean

import java.io.Serializable

/**
 * 广告类
 */
data class Ad(val img: String, val link: String, val type: Int = 0) : Serializable {

}
