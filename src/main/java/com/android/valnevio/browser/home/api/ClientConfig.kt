/*
 * A client settings record decoded from JSON with every field required, and code generation
 * supplies its Moshi adapter.
 */
package com.android.valnevio.browser.home.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientConfig(
    val brand: String,
    val gaTiming: Boolean,
    val clientid: String,
    val clientLongName: String,
    val clientName: String,
    val country: String,
    val language: String,
    val variant: Int
)
