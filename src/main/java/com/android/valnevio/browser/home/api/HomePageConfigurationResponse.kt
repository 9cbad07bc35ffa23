/*
 * Moshi model of the home page reply: status, description, component list and client config.
 */
package com.android.valnevio.browser.home.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomePageConfigurationResponse(
    val statusCode: Int,
    val statusDescription: String,
    val children: List<HomePageComponent>,
    val config: ClientConfig
)
