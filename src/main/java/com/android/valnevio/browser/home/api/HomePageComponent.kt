/*
 * Holds one home page component: its name plus an untyped property map.
 */
package com.android.valnevio.browser.home.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomePageComponent(
    val name: String,
    val props: Map<String, Any>
)
