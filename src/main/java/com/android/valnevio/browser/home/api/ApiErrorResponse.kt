/*
 * A failed call, carrying its cause as a Throwable.
 */
package com.android.valnevio.browser.home.api

data class ApiErrorResponse<T>(val error: Throwable) : ApiResponse<T>()
