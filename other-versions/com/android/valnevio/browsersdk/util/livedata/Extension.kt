/*
 * Adds LiveData operators: thin wrappers over Transformations for switchMap, map and
 * distinctUntilChanged, plus a debounce and combineLatest for two, three or four sources. Debounce
 * and combineLatest each build a MediatorLiveData that adds the receiver and the other inputs as
 * sources. Those sources are therefore observed only while the result has active observers. Each
 * combineLatest keeps the latest value of every source and emits only once all of them are
 * non-null.
 */
package com.android.valnevio.browsersdk.util.livedata

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import timber.log.Timber

fun <X, Y> LiveData<X>.switchMap(switchMapFunction: (X) -> (LiveData<Y>)): LiveData<Y> {
    return Transformations.switchMap(this) { switchMapFunction.invoke(it) }
}

fun <X, Y> LiveData<X>.map(mapFunction: (X) -> Y): LiveData<Y> {
    return Transformations.map(this) { mapFunction.invoke(it) }
}

fun <X> LiveData<X>.distinctUntilChanged(): LiveData<X> {
    return Transformations.distinctUntilChanged(this)
}

/**
 * Each source emission cancels the pending post and schedules a new one, so the result updates
 * only after the source has been quiet for the given time. With the defaults, emissions at 0, 0.5
 * and 1.2 seconds give one update at 2.2 seconds. The runnable reads this.value when it fires, so
 * it sends the latest value, not the one that scheduled it.
 */
fun <X> LiveData<X>.debounce(unit: TimeUnit = TimeUnit.SECONDS, time: Long = 1L): LiveData<X> {
    val data = MediatorLiveData<X>()
    // The main looper is needed because the runnable assigns value, which LiveData allows only on
    // the main thread.
    val handler = Handler(Looper.getMainLooper())
    val runnable = Runnable { data.value = this.value }
    data.addSource(this) {
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, unit.toMillis(time))
    }
    return data
}

fun <A, B, R> LiveData<A>.combineLatest(second: LiveData<B>, combine: (A, B) -> R): LiveData<R> {
    val data = MediatorLiveData<R>()
    // These serve as mutable holders captured by the lambdas below; every write comes from source
    // callbacks, which run on the main thread.
    val firstValueWrapper = AtomicReference<A?>()
    val secondValueWrapper = AtomicReference<B?>()
    // A source that has not emitted, or emitted null, blocks emission. Once both are non-null,
    // each update from either side recombines with the other's last value. A later null stops
    // emission again while the result keeps its last combined value.
    val safeCombine = {
        val firstValue = firstValueWrapper.get()
        val secondValue = secondValueWrapper.get()
        Timber.d("CombineLatest: firstValue: ${firstValue}, secondValue: ${secondValue}")
        if (firstValue != null && secondValue != null) {
            data.value = combine(firstValue, secondValue)
        }
    }

    data.addSource(this) {
        Timber.d("CombineLatest: First: $it")
        firstValueWrapper.set(it)
        safeCombine()
    }
    data.addSource(second) {
        Timber.d("CombineLatest: Second: $it")
        secondValueWrapper.set(it)
        safeCombine()
    }
    return data
}

/**
 * Uses the same rule as the two-source version: nothing is emitted until all three sources hold a
 * non-null value.
 */
fun <A, B, C, R> LiveData<A>.combineLatest(
    second: LiveData<B>,
    third: LiveData<C>,
    combine: (A, B, C) -> R
): LiveData<R> {
    val data = MediatorLiveData<R>()
    val firstValueWrapper = AtomicReference<A?>()
    val secondValueWrapper = AtomicReference<B?>()
    val thirdValueWrapper = AtomicReference<C?>()
    val safeCombine = {
        val firstValue = firstValueWrapper.get()
        val secondValue = secondValueWrapper.get()
        val thirdValue = thirdValueWrapper.get()
        if (firstValue != null && secondValue != null && thirdValue != null) {
            data.value = combine(firstValue, secondValue, thirdValue)
        }
    }
    data.addSource(this) {
        firstValueWrapper.set(it)
        safeCombine()
    }
    data.addSource(second) {
        secondValueWrapper.set(it)
        safeCombine()
    }
    data.addSource(third) {
        thirdValueWrapper.set(it)
        safeCombine()
    }
    return data
}

/**
 * Extends the rule to four sources: any source that is still null suppresses the combine call.
 */
fun <A, B, C, D, R> LiveData<A>.combineLatest(
    second: LiveData<B>,
    third: LiveData<C>,
    fourth: LiveData<D>,
    combine: (A, B, C, D) -> R
): LiveData<R> {
    val data = MediatorLiveData<R>()
    val firstValueWrapper = AtomicReference<A?>()
    val secondValueWrapper = AtomicReference<B?>()
    val thirdValueWrapper = AtomicReference<C?>()
    val fourthValueWrapper = AtomicReference<D?>()
    val safeCombine = {
        val firstValue = firstValueWrapper.get()
        val secondValue = secondValueWrapper.get()
        val thirdValue = thirdValueWrapper.get()
        val fourthValue = fourthValueWrapper.get()
        if (firstValue != null && secondValue != null && thirdValue != null && fourthValue != null) {
            data.value = combine(firstValue, secondValue, thirdValue, fourthValue)
        }
    }
    data.addSource(this) {
        firstValueWrapper.set(it)
        safeCombine()
    }
    data.addSource(second) {
        secondValueWrapper.set(it)
        safeCombine()
    }
    data.addSource(third) {
        thirdValueWrapper.set(it)
        safeCombine()
    }
    data.addSource(fourth) {
        fourthValueWrapper.set(it)
        safeCombine()
    }
    return data
}
