/*
 * Pairs a login flag with a MemberInfo that may be null.
 */
package com.hn.catv.event

import com.hn.catv.mvp.model.bean.MemberInfo

class LoginEvent(val isLogin: Boolean, val member: MemberInfo?)
