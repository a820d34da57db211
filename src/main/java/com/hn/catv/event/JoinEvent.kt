/*
 * Holds a read-only isJoin flag and an actId string that can be changed later.
 */
package com.hn.catv.event

class JoinEvent(val isJoin: Boolean,var actId:String)
