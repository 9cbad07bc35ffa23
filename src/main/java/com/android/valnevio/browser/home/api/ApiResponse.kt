/*
 * Wraps a Retrofit call outcome in one of three subtypes. create(Throwable) builds an error for a
 * call that threw, and create(Response) sorts a completed response into success with a body,
 * empty, or error. The message of an HTTP failure comes from the error body read as
 * ApiStatusResponse JSON.
 */
package com.android.valnevio.browser.home.api

import okhttp3.ResponseBody

import retrofit2.Response

import timber.log.Timber

/**
 * Common class used by API responses.
 */
@Suppress("unused") // T is used in extending classes
sealed class ApiResponse<T> {
    companion object {
        fun <T> create(error: Throwable): ApiErrorResponse<T> {
            Timber.d("apires: creating api error response for $error")
            return ApiErrorResponse(error)
        }

        fun <T> create(response: Response<T>): ApiResponse<T> {
            Timber.d("apires: creating api success response for $response")
            return if (response.isSuccessful) {
                val body = response.body()

                // A 2xx response with no body, or a 204 even with a body object, counts as empty,
                // so this path never wraps null in a success.
                if (body == null || response.code() == 204) {
                    Timber.d("apires: creating api empty response for $response")
                    ApiEmptyResponse()
                } else {
                    Timber.d("apires: creating api success response for $response")
                    ApiSuccessResponse(body)
                }
            } else {
                Timber.d("apires: creating api error response for $response")
                val errorMessage = getErrorMessage(response.errorBody())
                ApiErrorResponse(RuntimeException(errorMessage))
            }
        }

        private fun getErrorMessage(errorBody: ResponseBody?): String {
            // A null error body, an unreadable stream or bad JSON throws inside runCatching and
            // falls back to "Unknown Error".
            return runCatching {
                val adapter = moshi.adapter(ApiStatusResponse::class.java)
                val statusErrorBody = adapter.fromJson(errorBody!!.string())
                statusErrorBody?.statusDescription
            }.getOrNull() ?: "Unknown Error"
        }
    }
}
