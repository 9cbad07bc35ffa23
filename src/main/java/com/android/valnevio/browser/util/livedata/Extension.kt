/*
 * Adds LiveData operators: thin wrappers over Transformations, a debounce, and combineLatest for
 * two to four sources. Each operator returns a MediatorLiveData that tracks the latest value of
 * every source. Because sources are attached through addSource, the result only reacts while it
 * has active observers.
 */
package com.android.valnevio.browser.util.livedata

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

fun <X, Y> LiveData<X>.switchMap(switchMapFunction: (X) -> LiveData<Y>): LiveData<Y> = Transformations.switchMap(this, switchMapFunction)

fun <X, Y> LiveData<X>.map(mapFunction: (X) -> Y): LiveData<Y> = Transformations.map(this, mapFunction)

fun <X> LiveData<X>.distinctUntilChanged(): LiveData<X> = Transformations.distinctUntilChanged(this)

fun <X> LiveData<X>.debounce(unit: TimeUnit = TimeUnit.SECONDS, time: Long = 1): LiveData<X> {
    val result = MediatorLiveData<X>()
    val handler = Handler(Looper.getMainLooper())
    // Reads the source's value when the timer fires rather than the value that started it, so the
    // newest value is emitted.
    val updateRunnable = Runnable { result.value = this.value }
    result.addSource(this) {
        // Each emission cancels the pending update and restarts the delay. With the 1 second
        // default, emissions at 0 ms and 400 ms give one update at 1400 ms.
        handler.removeCallbacks(updateRunnable)
        handler.postDelayed(updateRunnable, unit.toMillis(time))
    }
    return result
}

fun <A, B, R> LiveData<A>.combineLatest(second: LiveData<B>, combine: (A, B) -> R): LiveData<R> {
    val data = MediatorLiveData<R>()
    // Holds the latest value seen from each source, which stays null until that source emits.
    val firstValueWrapper = AtomicReference<A>()
    val secondValueWrapper = AtomicReference<B>()
    val safeCombine = {
        val firstValue = firstValueWrapper.get()
        val secondValue = secondValueWrapper.get()
        Timber.d("CombineLatest: firstValue: $firstValue, secondValue: $secondValue")
        if (firstValue != null && secondValue != null) {
            data.value = combine(firstValue, secondValue)
        }
    }
    data.addSource(this) { first ->
        Timber.d("CombineLatest: First: $first")
        // The value is stored before combining, so the result always pairs the newest value of
        // this source with the last value of the other.
        firstValueWrapper.set(first)
        safeCombine()
    }
    data.addSource(second) { second ->
        Timber.d("CombineLatest: Second: $second")
        secondValueWrapper.set(second)
        safeCombine()
    }
    return data
}

fun <A, B, C, R> LiveData<A>.combineLatest(second: LiveData<B>, third: LiveData<C>, combine: (A, B, C) -> R): LiveData<R> {
    val data = MediatorLiveData<R>()
    val firstValueWrapper = AtomicReference<A>()
    val secondValueWrapper = AtomicReference<B>()
    val thirdValueWrapper = AtomicReference<C>()
    // Follows the same rule as the two-source version: the chained lets emit only when all three
    // latest values are non-null.
    val safeCombine = {
        firstValueWrapper.get()?.let { firstValue ->
            secondValueWrapper.get()?.let { secondValue ->
                thirdValueWrapper.get()?.let { thirdValue ->
                    data.value = combine(firstValue, secondValue, thirdValue)
                }
            }
        }
    }
    data.addSource(this) { first ->
        firstValueWrapper.set(first)
        safeCombine()
    }
    data.addSource(second) { second ->
        secondValueWrapper.set(second)
        safeCombine()
    }
    data.addSource(third) { third ->
        thirdValueWrapper.set(third)
        safeCombine()
    }
    return data
}

fun <A, B, C, D, R> LiveData<A>.combineLatest(second: LiveData<B>, third: LiveData<C>, fourth: LiveData<D>, combine: (A, B, C, D) -> R): LiveData<R> {
    val data = MediatorLiveData<R>()
    val firstValueWrapper = AtomicReference<A>()
    val secondValueWrapper = AtomicReference<B>()
    val thirdValueWrapper = AtomicReference<C>()
    val fourthValueWrapper = AtomicReference<D>()
    // Emits only when all four latest values are non-null. An update from any source re-runs
    // combine with the last values of the other three.
    val safeCombine = {
        firstValueWrapper.get()?.let { firstValue ->
            secondValueWrapper.get()?.let { secondValue ->
                thirdValueWrapper.get()?.let { thirdValue ->
                    fourthValueWrapper.get()?.let { fourthValue ->
                        data.value = combine(firstValue, secondValue, thirdValue, fourthValue)
                    }
                }
            }
        }
    }
    data.addSource(this) { first ->
        firstValueWrapper.set(first)
        safeCombine()
    }
    data.addSource(second) { second ->
        secondValueWrapper.set(second)
        safeCombine()
    }
    data.addSource(third) { third ->
        thirdValueWrapper.set(third)
        safeCombine()
    }
    data.addSource(fourth) { fourth ->
        fourthValueWrapper.set(fourth)
        safeCombine()
    }
    return data
}
