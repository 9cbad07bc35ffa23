/*
 * A status JSON body with a numeric code and its description text.
 */
package com.android.valnevio.browser.home.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiStatusResponse(
    val statusCode: Int,
    val statusDescription: String
)
