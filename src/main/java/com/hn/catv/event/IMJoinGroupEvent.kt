/*
 * Stores isJoin as a property, while msg is only a constructor parameter and is never kept.
 */
package com.hn.catv.event

class IMJoinGroupEvent(val isJoin: Boolean, msg: String?)
