/*
 * Holds a VodEntity and a position, and either can be reassigned after creation.
 */
package com.hn.catv.event

import com.hn.catv.mvp.model.bean.VodEntity

class ProgramEvent(var vod: VodEntity,var position:Int)
