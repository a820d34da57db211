/*
 * Read-only member record: nickName, phone, identifier, avatarUrl, numeric memberId and
 * smartCardCode.
 */
package com.hn.catv.mvp.model.bean

data class MemberInfo(
    val nickName: String,
    val phone: String,
    val identifier: String,
    val avatarUrl: String,
    val memberId: Int,
    val smartCardCode: String
)
