/*
 * Keeps isLogin as a property, while msg is accepted but not stored anywhere.
 */
package com.hn.catv.event

class IMLoginEvent(val isLogin: Boolean, msg: String?)
