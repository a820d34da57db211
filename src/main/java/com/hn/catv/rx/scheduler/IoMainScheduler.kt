/*
 * Runs upstream work on the io pool and delivers on the Android main thread.
 */
package com.hn.catv.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T: Any?> :
        BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())
