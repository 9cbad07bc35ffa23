/*
 * Groups a list of NewsArticle items with three nullable strings, all read and written through a
 * Moshi-generated adapter.
 */
package com.android.valnevio.browsersdk.home.dao

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsReport(
    val articles: List<NewsArticle>,
    val singularDomain: String?,
    val impressionURL: String?,
    val attribution: String?
)
