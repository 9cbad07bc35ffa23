package com.android.valnevio.browser.home.dao

import com.squareup.moshi.JsonClass

/**
 * ClassName  NewsResponse
 * Package com.android.valnevio.browser.home.dao
 */
@JsonClass(generateAdapter = true)
data class NewsResponse(
    val report: NewsReport,
    val statusCode: String,
    val statusDescription: String
)
