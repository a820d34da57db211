/*
 * Composes subscribeOn and observeOn into one transformer that works with compose() on all five
 * RxJava 2 types: Observable, Single, Maybe, Completable and Flowable. Subclasses fix the
 * scheduler pair through the protected constructor. Each apply override runs subscription and
 * upstream work on the first scheduler and hands emissions to downstream on the second.
 */
package com.hn.catv.rx.scheduler

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import org.reactivestreams.Publisher

/**
 * Applies the given subscribeOn/observeOn schedulers to every reactive type.
 */
abstract class BaseScheduler<T> protected constructor(
        private val subscribeOnScheduler: Scheduler,
        private val observeOnScheduler: Scheduler):
        ObservableTransformer<T, T>,
        SingleTransformer<T, T>,
        MaybeTransformer<T, T>,
        CompletableTransformer,
        FlowableTransformer<T, T> {

    /**
     * Completable emits no items, so its transformer takes no type parameter, yet it gets the same
     * scheduler pair.
     */
    override fun apply(upstream: Completable): CompletableSource = upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)

    /**
     * subscribeOn only sets where the upstream subscription starts, while observeOn moves every
     * later signal, including onError and onComplete, onto the second scheduler.
     */
    override fun apply(upstream: Flowable<T>): Publisher<T> = upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)

    override fun apply(upstream: Maybe<T>): MaybeSource<T> = upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)

    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)

    override fun apply(upstream: Single<T>): SingleSource<T> = upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)

}
