/*
 * Data class pairing a VodEntity content value with a cTime string, both reassignable.
 */
package com.hn.catv.mvp.model.bean

data class CollectBean(var cTime: String, var content: VodEntity)
