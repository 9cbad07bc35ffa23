/*
 * Maps a Retrofit result or a thrown error to one ApiResponse outcome: error, empty or success.
 */
package com.android.valnevio.browsersdk.home.api

import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber

/**
 * Common class used by API responses.
 *
 * @param <T> the type of the response object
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

            // A 2xx reply with a null body or status 204 yields ApiEmptyResponse, and any other
            // 2xx wraps its body. Any non-2xx reply becomes an error that carries the
            // statusDescription from the error body.
            return if (response.isSuccessful) {
                val body = response.body()
                // Empty body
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
            // A null error body, an unreadable stream, malformed JSON or a missing field is caught
            // here and yields "Unknown Error", so building an error response does not throw from
            // parsing.
            return kotlin.runCatching {
                val adapter = moshi.adapter(ApiStatusResponse::class.java)
                adapter.fromJson(errorBody!!.string())
            }
                .getOrNull()
                ?.statusDescription
                ?: "Unknown Error"
        }
    }
}
