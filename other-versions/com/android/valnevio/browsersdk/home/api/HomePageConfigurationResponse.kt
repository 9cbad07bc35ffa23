/*
 * The top-level home-page response with a status, the component list and the client config.
 */
package com.android.valnevio.browsersdk.home.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomePageConfigurationResponse(
    val statusCode: Int,
    val statusDescription: String,
    val children: List<HomePageComponent>,
    val config: ClientConfig
)
