/*
 * Factory that returns a new IoMainScheduler on each call, typed by the caller.
 */
package com.hn.catv.rx.scheduler

object SchedulerUtils {

    fun <T> ioToMain() : IoMainScheduler<T> = IoMainScheduler()
}
