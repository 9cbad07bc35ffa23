/*
 * Groups a list of NewsArticle items with three nullable report-level strings, read through Moshi.
 */
package com.android.valnevio.browser.home.dao

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsReport(
    val articles: List<NewsArticle>,
    val singularDomain: String?,
    val impressionURL: String?,
    val attribution: String?,
)
