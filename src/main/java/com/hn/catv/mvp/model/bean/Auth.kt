package com.hn.catv.mvp.model.bean

/**
 * 认证信息表
 */
data class Auth(val refreshToken: String, val token: String, val expire: Long) {
}
