package com.android.valnevio.browsersdk.home.dao

import com.squareup.moshi.JsonClass

/**
 * Data class representing the response containing news content and metadata.
 *
 * @property report The [NewsReport] object containing the news articles and metadata.
 * @property statusCode The status code of the response.
 * @property statusDescription A description of the status.
 */
@JsonClass(generateAdapter = true)
data class NewsResponse(
    val report: NewsReport,
    val statusCode: String,
    val statusDescription: String
)
