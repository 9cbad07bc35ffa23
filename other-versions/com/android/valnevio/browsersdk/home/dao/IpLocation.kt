/*
 * Holds one IP location record for Moshi: property names match the JSON keys exactly, all thirteen
 * are required and non-null, and only latitude and longitude are numbers.
 */
package com.android.valnevio.browsersdk.home.dao

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IpLocation(
    val ip: String,
    val ip_no: String,
    val country_short: String,
    val country_long: String,
    val region: String,
    val city: String,
    val isp: String,
    val latitude: Double,
    val longitude: Double,
    val domain: String,
    val zipcode: String,
    val elevation: String,
    val status: String
)
