/*
 * A successful call, carrying the decoded response body.
 */
package com.android.valnevio.browser.home.api

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()
