/*
 * Runs upstream work on the shared single-thread scheduler and delivers on the Android main
 * thread.
 */
package com.hn.catv.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SingleMainScheduler<T: Any?> private constructor():
        BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())
