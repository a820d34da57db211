/*
 * Gives upstream work a new thread from newThread() and delivers on the Android main thread.
 */
package com.hn.catv.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewThreadMainScheduler<T: Any?> private constructor():
        BaseScheduler<T>(Schedulers.newThread(), AndroidSchedulers.mainThread())
