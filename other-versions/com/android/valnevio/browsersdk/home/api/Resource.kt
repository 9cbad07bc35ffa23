/*
 * Tags data with a success, error or loading state, and each state still carries its data.
 */
package com.android.valnevio.browsersdk.home.api

sealed class Resource<T>(open val data: T) {
    data class Success<T>(override val data: T): Resource<T>(data)
    data class Error<T>(override val data: T, val error: Throwable?): Resource<T>(data)
    data class Loading<T>(override val data: T): Resource<T>(data)
}
