/*
 * Runs upstream work on the subscribing thread through the trampoline queue and delivers on the
 * Android main thread.
 */
package com.hn.catv.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrampolineMainScheduler<T: Any?> private constructor():
        BaseScheduler<T>(Schedulers.trampoline(), AndroidSchedulers.mainThread())
