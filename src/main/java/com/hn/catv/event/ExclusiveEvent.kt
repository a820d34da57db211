/*
 * Pairs an integer count with one ProgramEntity, both read-only after construction.
 */
package com.hn.catv.event

import com.hn.catv.mvp.model.bean.ProgramEntity

class ExclusiveEvent(val count: Int, val program: ProgramEntity)
