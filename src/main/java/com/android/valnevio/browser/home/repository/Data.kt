/*
 * Immutable bundle of affiliate id, API key, user id and an optional IP location.
 */
package com.android.valnevio.browser.home.repository

import com.android.valnevio.browser.home.dao.IpLocation

data class Data(val affiliateId: String, val apiKey: String, val userId: String,  val location: IpLocation?)
