/*
 * Runs upstream work on the computation pool and delivers on the Android main thread.
 */
package com.hn.catv.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ComputationMainScheduler<T: Any?> private constructor():
        BaseScheduler<T>(Schedulers.computation(), AndroidSchedulers.mainThread())
