package com.android.valnevio.browser.home.api

/**
 * Separate class for HTTP 204 responses and responses without a body.
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
