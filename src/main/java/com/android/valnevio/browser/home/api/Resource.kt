package com.android.valnevio.browser.home.api

/**
 * Every state carries data, which is null while nothing is stored yet.
 */
sealed class Resource<T>(
    open val data: T?
) {
     data class Success<T>(override val data: T?) : Resource<T>(data)
     data class Error<T>(override val data: T?, val error: Throwable?) : Resource<T>(data)
     data class Loading<T>(override val data: T?) : Resource<T>(data)
}
