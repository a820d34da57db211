/*
 * Data class pairing an Auth and a MemberInfo; equality compares both.
 */
package com.hn.catv.mvp.model.bean

data class UserBean(
    val auth: Auth,
    val member: MemberInfo
)
